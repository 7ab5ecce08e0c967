/*
 * Feeds UpushNotificatuionOpen a JSON payload that names an activity class and a bundle of string
 * values. It then checks the started intent: mId stays a string, while "fun_int" arrives as the
 * int extra "fun".
 */
package com.obrania.guangchangwu.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.example.threelibrary.detail.SuperDetailActivity;
import com.obrania.guangchangwu.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UpushRecevierTest extends AppTestCase {

    @Test
    public void pushPayloadOpensTheNamedScreenWithIntAndStringExtras() {
        Application app = RuntimeEnvironment.getApplication();
        // The "_int" suffix marks a value for conversion, so "3" arrives as int 3 under the key
        // "fun".
        UpushRecevier.UpushNotificatuionOpen(app, "{\"data\":{\"activity\":\"" + SuperDetailActivity.class.getName()
                + "\",\"bundle\":{\"mId\":\"a7\",\"fun_int\":\"3\"}}}");
        // The receiver starts the screen from the given application, so the intent is read from
        // its shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SuperDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("a7", intent.getStringExtra("mId"));
        assertEquals(3, intent.getIntExtra("fun", 0));
    }
}
