package pl.galdenex.sezam;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void withoutTheRightCodeTheCodeScreenOpensAndTheAppCloses() {
        for (String code : new String[]{"", "12345678"}) {
            new Konfiguracja(RuntimeEnvironment.getApplication()).SetID(code);
            MainActivity a = Robolectric.buildActivity(MainActivity.class).create().get();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(IdActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
    }
}
