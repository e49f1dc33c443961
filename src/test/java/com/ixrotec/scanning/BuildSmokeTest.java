package com.ixrotec.scanning;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test
    public void resourcesLoad() {
        assertEquals("Face Scanner", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
