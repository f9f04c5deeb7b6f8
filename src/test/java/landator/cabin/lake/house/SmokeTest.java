package landator.cabin.lake.house;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        assertEquals("Gallery 1", RuntimeEnvironment.getApplication().getString(R.string.Gallery84378_activity_title));
        assertEquals(AndromoApplication.getInstance(), RuntimeEnvironment.getApplication());
    }
}
