/*
 * Tests the Edit Route form. Each test starts an in-process GreenMail SMTP server on a free port
 * and points the mail.smtp.* system properties at it, so GMailSender's overrides send mail there.
 * It then launches the form by its label. The tests fill the six fields by index, press send or
 * reset, and check the toast, the received mail, the thanks dialog and what the fields hold.
 */
package com.zennovan.baburaj.myroute;

import android.app.Dialog;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditRouteTest extends AppTest {

    /**
     * Index order matters: name, from, to, time, via, reason. The mail body lists the fields in
     * this order, and index 5 is the reason.
     */
    static final int[] FIELDS = {R.id.edit_bus_name, R.id.edit_bus_from, R.id.edit_bus_to, R.id.edit_bus_time, R.id.edit_bus_Via, R.id.edit_bus_reason};
    GreenMail mail;
    Edit_Route form;

    @Before
    public void startMailAndForm() throws Exception {
        mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.setUser("feedback@mail.example", "feedback@mail.example", "YOUR_MAIL_PASSWORD");
        mail.start();
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
        // GreenMail here speaks plain SMTP, so the SSL default must be turned off too. All three
        // properties must be set before a GMailSender is built, because its constructor reads
        // them.
        System.setProperty("mail.smtp.ssl.enable", "false");
        form = launch("Edit Route");
    }

    @After
    public void stopMail() {
        mail.stop();
    }

    private String field(int index) {
        return ((TextView) form.findViewById(FIELDS[index])).getText().toString();
    }

    private void fill(int index, String text) {
        ((TextView) form.findViewById(FIELDS[index])).setText(text);
    }

    private String send() {
        form.findViewById(R.id.btn_send).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void emptyFieldsToastInTheOrderChecked() {
        assertEquals("Fill all the field", send());
        fill(5, "x");
        // All fields empty gives the general message; otherwise the first empty field in index
        // order is named, so with only the reason filled, the name is asked for.
        assertEquals("Please Enter your Name", send());
        fill(5, "");
        String[] next = {"From", "To", "Time", "Via", "Reason"};
        // Trace: with the reason cleared again, filling 0 leaves 1 empty and gives "From", and so
        // on, until filling 4 leaves only 5 empty and gives "Reason".
        for (int i = 0; i < 5; i++) {
            fill(i, "x");
            assertEquals("Please Enter your " + next[i], send());
        }
        // No failed check may reach the mail server.
        assertEquals(0, mail.getReceivedMessages().length);
    }

    @Test
    public void sendMailsTheSixFieldsThenThanksAndClears() throws Exception {
        String[] values = {"Night Express", "Salem", "Chennai", "21:30", "Attur", "Leaves at 22:00 now"};
        for (int i = 0; i < 6; i++) {
            fill(i, values[i]);
        }
        send();
        // Runs what the click posted to the main looper; waitForIncomingEmail then waits up to
        // 5000 ms for one message.
        shadowOf(getMainLooper()).idle();
        assertTrue(mail.waitForIncomingEmail(5000, 1));
        MimeMessage sent = mail.getReceivedMessages()[0];
        // The subject holds two spaces and is matched exactly.
        assertEquals("Edit  Route", sent.getSubject());
        assertEquals("feedback@mail.example", sent.getFrom()[0].toString());
        assertEquals("routes@mail.example", sent.getAllRecipients()[0].toString());
        // GreenMail returns the body with CRLF line ends; replacing them lets it be compared with
        // "\n".
        assertEquals("Bus Name:Night Express\nFrom:Salem\nTo:Chennai\nTime:21:30\nVia:Attur\nReason:Leaves at 22:00 now",
                GreenMailUtil.getBody(sent).replace("\r\n", "\n"));

        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        assertEquals("Thank you!!! We will Edit route soon.", ((TextView) thanks.findViewById(android.R.id.message)).getText().toString());
        for (int i = 0; i < 6; i++) {
            assertEquals("", field(i));
        }
    }

    @Test
    public void failedSendToastsTheErrorAndKeepsTheFields() {
        for (int i = 0; i < 6; i++) {
            fill(i, "x");
        }
        // With GreenMail stopped, the SMTP connect fails. The form must toast the error, show no
        // thanks dialog and keep the input.
        mail.stop();
        send();
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Couldn't connect to host"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        for (int i = 0; i < 6; i++) {
            assertEquals("x", field(i));
        }
    }

    @Test
    public void resetClearsAllSixFields() {
        for (int i = 0; i < 6; i++) {
            fill(i, "x");
        }
        // Reset alone clears the six fields, with no validation and no mail.
        form.findViewById(R.id.btn_reset).performClick();
        for (int i = 0; i < 6; i++) {
            assertEquals("", field(i));
        }
    }
}
