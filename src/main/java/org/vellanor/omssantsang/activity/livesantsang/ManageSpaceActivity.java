/*
 * Declares an activity that adds nothing to AppCompatActivity's inherited behavior.
 */
package org.vellanor.omssantsang.activity.livesantsang;

import androidx.appcompat.app.AppCompatActivity;

public class ManageSpaceActivity extends AppCompatActivity {
}
