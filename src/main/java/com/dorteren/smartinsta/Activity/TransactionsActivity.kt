/*
 * An activity with no behavior beyond what AppCompatActivity provides.
 */
package com.dorteren.smartinsta.Activity

import androidx.appcompat.app.AppCompatActivity

class TransactionsActivity : AppCompatActivity()
