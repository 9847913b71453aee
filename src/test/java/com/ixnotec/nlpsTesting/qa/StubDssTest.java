/*
 * Uploads sections of pipe-separated rows through StubDss and reads them back with
 * StubDssInteractions. Each section is a "name:" line, a header row of column names, and then
 * command rows, with a blank line between sections. The first test checks that a star-marked
 * sender becomes a contact email without its star, and that a phone cell's number can be found by
 * name. The second uses Windows line breaks, puts emails before contacts, and includes an empty
 * phoneContactDefault cell.
 */
package com.ixnotec.nlpsTesting.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.StubDssInteractions;

import java.io.IOException;
import java.net.URI;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.junit.Test;

import standins.StandIns;

public class StubDssTest {

    @Test
    public void uploadStoresTheDataAndGivesSurrogateContactsTheComputedAddress() throws Exception {
        // Each test starts its own services on free ports and uses only the stub DSS port.
        int port = StandIns.start("-stub_dss_port", "0", "-nlps_port", "0", "-udss_port", "0", "-gateway_port", "0").port("stub_dss");
        StubDss stubDss = new StubDss("mona", "127.0.0.1", port);
        stubDss.setDataToUpload("contacts:\ncommand|firstName|lastName|phoneContact|emailContact\n"
                + "create|John|Smith|mobile$5145551234$local|home$john@example.com$local\n\n"
                + "emails:\ncommand|sender|recipients|subject|body|date|read|provider\n"
                + "create|*news@example.com|[John]|Hello|Body|*today|0|local\n");
        assertEquals("Successful upload to StubDSS.", stubDss.upload());

        String emailContacts = get(port, "contacts/emailContacts");
        assertTrue(emailContacts, emailContacts.contains("\"email\":\"news@example.com\""));
        // The star must not reach the stored address.
        assertTrue(emailContacts, !emailContacts.contains("*news"));
        // The middle part of the "$"-separated phone cell is the number the lookup by full name
        // returns.
        assertTrue(get(port, "contacts?name=John Smith").contains("\"number\":\"5145551234\""));
        String emails = get(port, "emails");
        // The recipients given as "[John]" must come back as an array of strings.
        assertTrue(emails, emails.contains("\"subject\":\"Hello\"") && emails.contains("\"recipients_emailIds\":[\"" ));
    }

    @Test
    public void windowsLineBreaksSectionsInAnyOrderAndEmptyDefaultCellsUploadAsWritten() throws Exception {
        int port = StandIns.start("-stub_dss_port", "0", "-nlps_port", "0", "-udss_port", "0", "-gateway_port", "0").port("stub_dss");
        StubDss stubDss = new StubDss("mona", "127.0.0.1", port);
        // the emails come first; the contacts they refer to are built before them
        stubDss.setDataToUpload(("emails:\ncommand|sender|recipients|subject|body|date|read|provider\n"
                + "create|*news@example.com|[John]|Hello|Body|*today|0|local\n\n"
                + "contacts:\ncommand|firstName|lastName|phoneContactDefault|phoneContact|emailContact\n"
                + "create|John|Smith||mobile$5145551234$local|home$john@example.com$local\n").replace("\n", "\r\n"));
        assertEquals("Successful upload to StubDSS.", stubDss.upload());

        String emailContacts = get(port, "contacts/emailContacts");
        assertTrue(emailContacts, emailContacts.contains("\"email\":\"news@example.com\""));
        String phoneContacts = get(port, "contacts/phoneContacts");
        // Splitting on "contactId" and subtracting one counts its occurrences; exactly one phone
        // contact must exist, so the empty default cell adds none.
        assertEquals(phoneContacts, 1, phoneContacts.split("\"contactId\"").length - 1);
    }

    /**
     * Each call opens its own HTTP client and closes it, reading with the same uid, mona, that the
     * uploads use.
     */
    private static String get(int port, String domain) throws IOException {
        try (CloseableHttpClient client = HttpClientBuilder.create().build()) {
            return new StubDssInteractions(URI.create("http://127.0.0.1:" + port), "mona").getDataByDomainFromStubDss(domain, client);
        }
    }
}
