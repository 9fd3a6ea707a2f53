/*
 * Checks formatDistance. Up to and including 1000 it prints metres with two decimals and 米. Above
 * that it divides by 1000 and shows one decimal with 千米, so 1456 becomes 1.456 and is shown as
 * "1.5千米".
 */
package com.draverio.easymonitoring.utils.init;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DistanceUtilsTest {

    @Test
    public void formatDistanceGivesMetresUpTo1000AndKilometresAbove() {
        assertEquals("12.30米", DistanceUtils.formatDistance(12.3));
        assertEquals("1000.00米", DistanceUtils.formatDistance(1000));
        assertEquals("1.5千米", DistanceUtils.formatDistance(1456));
        assertEquals("12.3千米", DistanceUtils.formatDistance(12345));
    }
}
