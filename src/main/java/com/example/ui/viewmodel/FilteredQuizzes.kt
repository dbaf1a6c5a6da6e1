/*
 * Picks the quizzes that match both a subject choice and a search query, keeping their input
 * order.
 */
package com.example.ui.viewmodel

import com.example.data.local.QuizEntity

fun filteredQuizzes(
    quizzes: List<QuizEntity>,
    subject: String,
    query: String
): List<QuizEntity> {
        // Only the exact string "All" turns off subject matching.
        return quizzes.filter { quiz ->
            val subjectMatches = subject == "All" || quiz.subject.equals(subject, ignoreCase = true)
            // A blank query matches every quiz; otherwise a case-insensitive substring match in
            // title, description or subject is enough.
            val searchMatches = query.isBlank() || 
                    quiz.title.contains(query, ignoreCase = true) || 
                    quiz.description.contains(query, ignoreCase = true) ||
                    quiz.subject.contains(query, ignoreCase = true)
            subjectMatches && searchMatches
        }
    }
