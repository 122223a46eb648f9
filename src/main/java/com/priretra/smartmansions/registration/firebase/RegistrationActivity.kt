/*
 * Shows a registration form and reports the user's choice to the caller as an activity result.
 * Sign-in needs at least one of the trimmed name or email to be non-empty. It calls signIn on the
 * FirebaseAuth instance, returns RESULT_OK and closes. Tapping the underlined skip label returns
 * RESULT_CANCELED.
 */
package com.priretra.smartmansions.registration.firebase

import android.app.Activity
import android.os.Bundle
import android.text.SpannableString
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.FirebaseAuth
import com.zalnenor.smartmansions.android.registration.firebase.R

/** Signs the user in with a name and an email; RESULT_OK when signed in, RESULT_CANCELED when skipped. */
class RegistrationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)

        val nameText = findViewById<EditText>(R.id.registration_name)
        val emailText = findViewById<EditText>(R.id.registration_email)
        findViewById<Button>(R.id.registration_sign_in).setOnClickListener {
            val name = nameText.text.toString().trim()
            val email = emailText.text.toString().trim()
            // With both fields blank, the tap does nothing and the screen stays open.
            if (name.isNotEmpty() || email.isNotEmpty()) {
                FirebaseAuth.getInstance().signIn(name, email)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

        val skipText = findViewById<TextView>(R.id.registration_skip)
        // Spans the whole label, from 0 to its length, with flags 0.
        skipText.text = SpannableString(skipText.text).apply {
            setSpan(WhiteUnderlineSpan(), 0, length, 0)
        }
        skipText.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }
}
