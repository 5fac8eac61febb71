/*
 * Feeds GetCreditsResponseBean three raw bodies. Code 0 fills credits and extvantages, and code
 * 3000 leaves both at zero even though datas is populated.
 */
package com.allebex.xiuren;

import static org.junit.Assert.assertEquals;

import com.allebex.xiuren.ui.user.GetCreditsResponseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The {o_code, o_msg, datas} envelope as a response bean reads it. */
@RunWith(RobolectricTestRunner.class)
public class ResponseEnvelopeTest {

	@Test
	public void creditsBeanReadsDatasOnlyOnCodeZero() {
		GetCreditsResponseBean ok = new GetCreditsResponseBean(
				"{\"o_code\":0,\"o_msg\":\"\",\"datas\":{\"credits\":12.5,\"extvantages\":7}}");
		assertEquals(0, ok.error);
		assertEquals(12.5f, ok.credits, 0.001f);
		assertEquals(7, ok.extvantages);

		GetCreditsResponseBean refused = new GetCreditsResponseBean(
				"{\"o_code\":3000,\"o_msg\":\"identity\",\"datas\":{\"credits\":99,\"extvantages\":9}}");
		assertEquals(0f, refused.credits, 0f);
		assertEquals(0, refused.extvantages);

		// A null body is expected to set error to 1 rather than throw.
		assertEquals(1, new GetCreditsResponseBean(null).error);
	}
}
