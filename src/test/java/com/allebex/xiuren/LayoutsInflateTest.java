/*
 * Reads every public static field of the generated R.layout class by reflection and inflates each
 * id with no parent. A runtime failure is rethrown as an AssertionError naming the field, so the
 * report shows which layout broke.
 */
package com.allebex.xiuren;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Every layout aapt made inflates, with the view classes it names. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
		for (Field f : R.layout.class.getFields()) {
			try {
				assertNotNull(inflater.inflate(f.getInt(null), null));
			} catch (RuntimeException e) {
				throw new AssertionError("layout " + f.getName(), e);
			}
		}
	}
}
