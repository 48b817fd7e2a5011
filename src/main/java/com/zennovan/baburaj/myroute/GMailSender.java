/*
 * Builds one mail Session in the constructor and reuses it for every sendMail call. The session
 * gets this object as its Authenticator. When the server asks for a login, which mail.smtp.auth
 * turns on, JavaMail calls getPasswordAuthentication and gets back the stored user and password.
 */
package com.zennovan.baburaj.myroute;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends plain text mail through Gmail's SMTP server (SSL, port 465) as the given user. JVM system
 * properties named mail.smtp.* override these defaults.
 */
public class GMailSender extends Authenticator {

    private String user;
    private String password;
    private Session session;

    public GMailSender(String user, String password) {
        this.user = user;
        this.password = password;
        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        props.setProperty("mail.smtp.host", "smtp.gmail.com");
        props.setProperty("mail.smtp.port", "465");
        props.setProperty("mail.smtp.ssl.enable", "true");
        props.setProperty("mail.smtp.auth", "true");
        // This copy runs after the defaults are set, so a system property always wins; the tests
        // use it to point host, port and ssl.enable at a local server.
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("mail.smtp.")) {
                props.setProperty(key, System.getProperty(key));
            }
        }
        // getInstance, unlike getDefaultInstance, makes a new Session, so each sender keeps its
        // own settings and login.
        session = Session.getInstance(props, this);
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }

    /**
     * Sends body under subject from sender to recipients, a comma-separated list of addresses.
     */
    public synchronized void sendMail(String subject, String body, String sender, String recipients) throws Exception {
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(sender));
        message.setSubject(subject);
        message.setText(body);
        // InternetAddress.parse throws AddressException on a malformed list, and Transport.send
        // throws MessagingException when connecting or sending fails; both reach the caller.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        Transport.send(message);
    }
}
