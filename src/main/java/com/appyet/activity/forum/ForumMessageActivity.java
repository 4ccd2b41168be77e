package com.appyet.activity.forum;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened from the forum account screen with ARG_MODULE_ID; its content is not part of this app yet.
 */
public class ForumMessageActivity extends AppCompatActivity {
}
