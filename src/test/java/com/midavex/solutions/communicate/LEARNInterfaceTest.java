/*
 * Checks how LEARNInterface.GetErrorMessageId turns numeric return codes into string resources,
 * resolved to text through the Robolectric application context. Codes with their own message get
 * it, while an unmapped code and numbers outside the enum fall back to the general error text.
 */
package com.midavex.solutions.communicate;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.midavex.solutions.communicate.LEARNInterface.RETURN_CODE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LEARNInterfaceTest {

	/**
	 * The enum's ordinal is the numeric code, so reordering RETURN_CODE changes the number each
	 * test sends.
	 */
	private String message(RETURN_CODE code) {
		return message(code.ordinal());
	}

	private String message(int code) {
		Context context = RuntimeEnvironment.getApplication();
		return context.getString(LEARNInterface.GetErrorMessageId(code));
	}

	@Test
	public void mappedCodesGiveTheirOwnMessage() {
		assertEquals("Invalid password.", message(RETURN_CODE.ret_code_invalid_password));
		assertEquals("This user has logged in on another device.", message(RETURN_CODE.ret_code_other_user_login));
		assertEquals("Network error. Please check the connection.", message(RETURN_CODE.ret_code_network_error));
	}

	@Test
	public void unmappedAndOutOfRangeCodesFallBackToTheGeneralError() {
		String general = message(RETURN_CODE.ret_code_general_error);
		assertEquals(general, message(RETURN_CODE.ret_code_web_server_error));
		// -1 and values().length sit just below and just above the range of valid ordinals.
		assertEquals(general, message(-1));
		assertEquals(general, message(RETURN_CODE.values().length));
	}
}
