/*
 * Lists the display states that an answer choice can take.
 */
package com.example.ui.components

enum class ChoiceState { DEFAULT, SELECTED, CORRECT, WRONG }
