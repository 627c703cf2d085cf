/*
 * Routes at launch using the stored logged-in flag. A logged-in user goes to MainActivity, and
 * this activity finishes before any layout is set. Everyone else gets the phone input step.
 */
package com.dorteren.smartinsta.Activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.data.LocalStorage
import app.login.PhoneInputFragment
import server.instamarket.R

/**
 * The launcher: a logged-in user goes straight to MainActivity; anyone else logs in through the
 * login fragments, which take turns in login_container.
 */
class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (LocalStorage(this).isLoggedIn()) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            return
        }
        setContentView(R.layout.activity_login)
        // On recreation the fragment manager restores the current login fragment, and adding
        // PhoneInputFragment again would put the flow back at its first step.
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().replace(R.id.login_container, PhoneInputFragment()).commit()
    }
}
