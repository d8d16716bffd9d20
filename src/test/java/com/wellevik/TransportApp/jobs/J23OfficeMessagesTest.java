/*
 * Tests office messages from polling to reply. The message alarm stores one polled message and a
 * second is inserted by hand. Three minutes later main opens the message dialog and a notification
 * for the first. Each message must get its own answer from the list. Once both are answered, the
 * reply carrying the note and answer is uploaded, and the message and reply tables are both empty
 * again.
 */
package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevik.TransportApp.JobTestBase;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.model.Message;

import org.junit.Test;

public class J23OfficeMessagesTest extends JobTestBase {

    @Test
    public void polledMessageIsShownAnsweredAndTheReplyUploaded() throws Exception {
        startDay();
        // Firing the receiver's alarm is expected to store exactly one message from the server.
        run("alarms MessageBroadcastReceiver");
        assertEquals(1, DaoFactory.getInstance().getMessageDao().getAll().size());
        Message second = new Message();
        // Id 2 keeps the inserted message apart from the polled one, which the reply later
        // identifies as MessageId 1.
        second.setId(2);
        second.setMessage("Husk vægtsedlen.");
        DaoFactory.getInstance().getMessageDao().insertMessage(second);

        // Main looks for stored messages every three minutes.
        run("later 3");
        String s = waitFor("ModialDialogActivity");
        assertTrue(s, s.contains("modial_office_text: Ring til kontoret, når rute 1 er kørt."));
        assertTrue(s, s.contains("notification: Ny besked fra kontoret / Ring til kontoret, når rute 1 er kørt."));

        // List index 1 plus a typed note answers the first message; the upload later shows this
        // choice as Answer 2.
        run("pick modial_listview 1", "type modial_edit_txt Kommer senere", "click modial_ok_btn");
        // The second message needs its own answer: OK alone does not reuse the first one's.
        run("click modial_ok_btn");
        assertTrue(screen(), screen().contains("modial_office_text: Husk vægtsedlen."));
        // Index 0 answers the second message, after which the reply goes out and the screen
        // returns to main.
        run("pick modial_listview 0", "click modial_ok_btn");
        String reply = uploaded("msgsave");
        assertTrue(reply, reply.contains("\"AnswerNote\":\"Kommer senere\"") && reply.contains("\"MessageId\":1,\"Answer\":2"));
        assertEquals(0, DaoFactory.getInstance().getMessageReplyDao().getAll().size());
        assertEquals(0, DaoFactory.getInstance().getMessageDao().getAll().size());
        assertTrue(screen().startsWith("== Main"));
    }
}
