/*
 * Lists three tab values: quizzes, events and gallery.
 */
package com.example.ui.screens

enum class HomeTab { QUIZZES, EVENTS, GALLERY }
