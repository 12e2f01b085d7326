/*
 * Robolectric tests of the sales and service contact forms against the served mailer, which
 * collects the leads it receives in DealerServer.leads as maps of field names to values. They
 * cover a good send and the cleared form after it, a failed send, and the input checks. They also
 * cover picking the service appointment through a date dialog and then a time dialog.
 */
package com.zaltevio.atlanticvw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.DealerServer;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {

	@Before
	public void serve() throws Exception {
		Dealer.serve();
		// Leads persist across tests in a static list, so the list is emptied first; Main is not
		// started for these tests.
		DealerServer.leads.clear();
	}

	private static EditText field(Activity form, int id) {
		return (EditText) form.findViewById(id);
	}

	private static void fill(Activity form, String first, String last, String phone) {
		field(form, R.id.EditTextFirst).setText(first);
		field(form, R.id.EditTextLast).setText(last);
		// Only the names and phone vary; the email is fixed, and contact is always ticked before
		// Submit.
		field(form, R.id.EditTextEmail).setText("ann@mail.example");
		field(form, R.id.EditTextPhone).setText(phone);
		((CheckBox) form.findViewById(R.id.CheckBoxContact)).setChecked(true);
		form.findViewById(R.id.ButtonSubmit).performClick();
	}

	private static String dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Sends a good form and returns the lead that the mailer took, once the form has cleared. */
	private static Map<String, String> send(Activity form) {
		// The apostrophe, space and ampersand check that the values reach the mailer unchanged.
		fill(form, "Ann Marie", "O'Neil & Co", "555-010-0123");
		// Sending is asynchronous, and an emptied first name marks the end of a successful send.
		Dealer.idleUntil(() -> field(form, R.id.EditTextFirst).getText().length() == 0);
		assertEquals("Thank you for contacting us", dialog());
		assertEquals(1, DealerServer.leads.size());
		assertEquals("", field(form, R.id.EditTextLast).getText().toString());
		assertEquals("", field(form, R.id.EditTextEmail).getText().toString());
		assertEquals("", field(form, R.id.EditTextPhone).getText().toString());
		assertFalse(((CheckBox) form.findViewById(R.id.CheckBoxContact)).isChecked());
		Map<String, String> lead = DealerServer.leads.get(0);
		assertEquals("Ann Marie", lead.get("fn"));
		assertEquals("O'Neil & Co", lead.get("ln"));
		assertEquals("ann@mail.example", lead.get("e"));
		assertEquals("555-010-0123", lead.get("mp"));
		assertEquals("true", lead.get("cbt"));
		// The same in every lead, whichever form sent it; lc is the field that differs between the
		// two forms.
		assertEquals("21", lead.get("wk"));
		return lead;
	}

	@Test
	public void salesFormReachesTheMailer() {
		Map<String, String> lead = send(Robolectric.buildActivity(SalesScreen.class).setup().get());
		assertEquals("1", lead.get("lc"));
	}

	@Test
	public void serviceFormReachesTheMailerWithTheAppointment() {
		ServiceScreen form = Robolectric.buildActivity(ServiceScreen.class).setup().get();
		String appointment = field(form, R.id.EditTextApp).getText().toString();
		Map<String, String> lead = send(form);
		assertEquals("3", lead.get("lc"));
		assertEquals(appointment, lead.get("appt"));
		// The appointment is sent but, unlike the other fields, kept after the form clears.
		assertEquals(appointment, field(form, R.id.EditTextApp).getText().toString());
	}

	@Test
	public void aFailedSendSaysSoAndKeepsTheForm() {
		// With the server stopped the send fails. The next test's Dealer.serve starts a new server
		// because stop clears the reference.
		Dealer.stop();
		for (Class<? extends Activity> screen : java.util.List.of(SalesScreen.class, ServiceScreen.class)) {
			Activity form = Robolectric.buildActivity(screen).setup().get();
			fill(form, "Ann", "Smith", "555-010-0123");
			Dealer.idleUntil(() -> dialog().equals("Your request could not be sent. Please try again"));
			assertEquals("Ann", field(form, R.id.EditTextFirst).getText().toString());
			assertEquals("555-010-0123", field(form, R.id.EditTextPhone).getText().toString());
		}
	}

	@Test
	public void checksStopABadFormWithTheirMessage() throws Exception {
		for (Class<? extends Activity> screen : java.util.List.of(SalesScreen.class, ServiceScreen.class)) {
			Activity form = Robolectric.buildActivity(screen).setup().get();
			// An empty first name, an empty last name and then a shorter phone each stop at their
			// own dialog before anything is sent.
			fill(form, "", "Smith", "555-010-0123");
			assertEquals("Please enter your first name and last name", dialog());
			fill(form, "Ann", "", "555-010-0123");
			assertEquals("Please enter your first name and last name", dialog());
			fill(form, "Ann", "Smith", "555-0100");
			assertEquals("Please enter a phone number", dialog());
		}
		// Gives any send that wrongly started time to reach the server before leads is checked.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(DealerServer.leads.isEmpty());
	}

	@Test
	public void appointmentIsPickedAsADateThenATime() {
		Calendar now = Calendar.getInstance();
		ServiceScreen form = Robolectric.buildActivity(ServiceScreen.class).setup().get();
		EditText appointment = field(form, R.id.EditTextApp);
		// The default is today, with the month counted from 1 because Calendar counts from 0. The
		// date has no zero padding, but hour and minute always have two digits.
		assertTrue(appointment.getText().toString().matches((now.get(Calendar.MONTH) + 1) + "-"
				+ now.get(Calendar.DAY_OF_MONTH) + "-" + now.get(Calendar.YEAR) + " \\d\\d:\\d\\d"));

		appointment.performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2027, 0, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The time dialog appears only after the date dialog's answer has been handled on the main
		// looper.
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 7);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Month 0 shows as 1, and hour 9 with minute 7 shows as 09:07.
		assertEquals("1-5-2027 09:07", appointment.getText().toString());
	}
}
