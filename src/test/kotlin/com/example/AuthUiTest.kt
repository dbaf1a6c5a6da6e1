/*
 * Drives the auth screens through MainActivity under Robolectric and finds controls by the tags
 * set in the auth composables. Each test starts after awaitSeed and ends with restartDatabase, so
 * every case begins from the same seeded users. fillSignUp goes from the Get Started screen
 * through all six sign-up fields and submits. The tests then check where the app lands and which
 * message appears.
 */
package com.example

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthUiTest {
    @get:Rule val rule: AppRule = createAndroidComposeRule<MainActivity>()

    @Before fun setUp() = rule.awaitSeed()

    @After fun tearDown() = restartDatabase()

    private fun fillSignUp(userName: String, password: String) {
        rule.tapTag("get_started_signup_button")
        rule.type("signup_username_input", userName)
        rule.type("signup_firstname_input", "Ada")
        rule.type("signup_lastname_input", "Nile")
        rule.type("signup_dob_input", "2001-02-03")
        rule.type("signup_school_input", "Delta School")
        rule.type("signup_password_input", password)
        rule.tapTag("signup_submit_button")
    }

    /**
     * Signing out must return to Get Started. Signing in again with the same user name and
     * password must reach home, which shows the stored first and last name.
     */
    @Test fun signUpReachesHomeAndTheSameUserSignsInAgainAfterSignOut() {
        fillSignUp("ada", "secret")
        rule.waitForText("Ada Nile", substring = true)
        rule.tapTag("home_sign_out_button")
        rule.waitForText("Get Started")
        rule.signInToHome("ada", "secret")
        rule.waitForText("Ada Nile", substring = true)
    }

    /**
     * abc has 3 characters, one below the minimum of 4 stated in the message. The submit button
     * still existing shows that the screen stayed.
     */
    @Test fun signUpWithAShortPasswordShowsTheCodesMessageAndStays() {
        fillSignUp("ada", "abc")
        rule.waitForText("Password must be at least 4 characters.")
        rule.onNodeWithTag("signup_submit_button").assertExists()
    }

    /**
     * The student account's seeded password is password123, so wrong fails. The missing bottom nav
     * shows that home was not reached.
     */
    @Test fun aWrongPasswordShowsTheMessageAndStaysOnSignIn() {
        rule.signIn("student", "wrong")
        rule.waitForText("Incorrect password. Please try again.")
        rule.onNodeWithTag("signin_submit_button").assertExists()
        rule.onNodeWithTag("main_bottom_nav").assertDoesNotExist()
    }

    @Test fun googleButtonSignsInAsTheLocalGoogleUser() {
        rule.tapTag("get_started_login_button")
        rule.tapTag("google_signin_button")
        rule.waitForTag("main_bottom_nav")
        rule.waitForText("Google Student", substring = true)
        rule.onNodeWithText("Get Started").assertDoesNotExist()
    }
}
