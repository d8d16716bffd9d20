/*
 * Tests the ways an order gets a note and is ended. In the first test the failed-order menu saves
 * a note on the registration at once. The later end chain (supplement dialog, end time, then a
 * note dialog prefilled with that note) then uploads XML with the chosen result, the note and the
 * quantity. The same test, and the second one run after every standard message is deleted, show
 * that the note menu alone ends an order with status 2.
 */
package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellevik.TransportApp.dao.DaoFactory;

import org.junit.Test;

public class J16NoteAndEndTest extends RouteTestBase {

    @Test
    public void failedNoteIsStoredAndEndChainSendsRegistration() throws Exception {
        openRoute();
        startOrder(0); // 50001
        run("menu action_job_detail_failed");
        assertTrue(screen(), screen().contains("custom_note_header_title: Problem med ordren"));
        run("type custom_note_dialog_note_edttxt Porten var låst", "click note_dialog_btn_ok");
        // The note is saved on the registration as soon as OK is pressed, before the order ends,
        // and the same order stays on screen.
        assertEquals("Porten var låst", reg("50001").getNote());
        assertTrue(screen(), screen().contains("jobdetails_orderNo: 50001"));

        // After the quantity the dialog is answered no so the order stays open, and the end is
        // started from the menu instead.
        run("type jobdetails_listview_quantity 4", "done jobdetails_listview_quantity", "dialog negative", "menu action_endJob");
        assertTrue(screen(), screen().startsWith("== SupplimentDialogActivity"));
        run("click sup_add_ok_dialog_button");
        assertTrue(screen(), screen().contains("Sluttid for ordren"));
        run("click editime_ok_dialog_button");
        assertTrue(screen(), screen().contains("custom_note_dialog_note_edttxt: Porten var låst"));
        // Picking spinner index 2 is expected to give Result 3 in the XML, and the quantity 4
        // appears as 4.0.
        run("pick custom_note_spinner 2", "click note_dialog_btn_ok");
        until(() -> uploaded(".xml").contains("50001"));
        String xml = uploaded(".xml");
        assertTrue(xml, xml.contains("<Result>3</Result>") && xml.contains("<Note>Porten var låst</Note>")
                && xml.contains("<Quantity>4.0</Quantity>"));
        // One of the route's three orders now counts as done.
        assertTrue(screen(), screen().contains("Udført: 1 / 3"));

        // the note menu ends the order with the note
        startOrder(0); // 50002
        run("menu action_note", "type custom_note_dialog_note_edttxt Ring på", "click note_dialog_btn_ok");
        until(() -> uploaded(".xml").contains("<Note>Ring på</Note>"));
        assertEquals(2, reg("50002").getStatus());
    }

    @Test
    public void noteEndsTheOrderForACustomerWithoutStandardMessages() throws Exception {
        openRoute();
        startOrder(1); // 50002
        // Deleting every standard message after the order starts checks that the note menu still
        // ends the order when there is nothing to choose from.
        DaoFactory.getInstance().getStandardMessageDao().deleteAllEntity();
        run("menu action_note", "type custom_note_dialog_note_edttxt Ring på", "click note_dialog_btn_ok");
        // The note screen must close after OK instead of waiting for a choice.
        assertFalse(screen(), screen().startsWith("== NoteActivity"));
        until(() -> uploaded(".xml").contains("<Note>Ring på</Note>"));
        assertEquals(2, reg("50002").getStatus());
    }
}
