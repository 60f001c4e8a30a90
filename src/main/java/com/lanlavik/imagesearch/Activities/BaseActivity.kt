package com.lanlavik.imagesearch.activities

import androidx.appcompat.app.AppCompatActivity

/** Base of the app's Kotlin screens. */
abstract class BaseActivity : AppCompatActivity()
