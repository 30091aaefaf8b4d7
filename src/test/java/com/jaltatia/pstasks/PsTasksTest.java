/*
 * Runs each presence and IM task as the engine would. It builds a model through getModel, turns it
 * into an executor through getExecutor, executes it, and reads the one output handed to the
 * InstanceManager. Each output is recorded as "instanceId nodeName json", and run parses the JSON
 * part back out. The PS client is one object for the whole JVM, so presence and inboxes persist
 * between tests. Each test therefore uses its own recipients, which keeps the inbox counts exact.
 */
package com.jaltatia.pstasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.app.entity.Instance;
import com.jaltatia.app.entity.NodeInstance;
import com.jaltatia.collaboration.psclient.PsClientFactory;
import com.roobroo.bpm.im.InstanceManager;
import com.roobroo.bpm.model.BpmNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Runs each PS task as the engine does: a model from getModel, an executor from getExecutor, and the
 * output the InstanceManager is resumed with.
 */
class PsTasksTest {

    private final PsTaskService service = new PsTaskService();
    private final List<String> resumed = new ArrayList<String>();
    /**
     * Records each resume as one string. For instance 7 and node "SendIm", an output of
     * {"status":200} is stored as "7 SendIm {"status":200}".
     */
    private final InstanceManager instanceManager =
            (instanceId, nodeName, outputData) -> resumed.add(instanceId + " " + nodeName + " " + outputData);

    /** The model of a task, named after its class prefix, such as "SendIm". */
    @SuppressWarnings("unchecked")
    private <T extends BpmNode> T model(String task) {
        // The node's name is the task prefix itself, which executor relies on to find the executor
        // class. The unchecked cast is only checked when the caller assigns the result to a model
        // type.
        return (T) service.getModel("com.jaltatia.pstasks." + task + "Model", task, "id");
    }

    private NodeInstance executor(BpmNode node, InstanceManager manager, String input) {
        // Derives the executor class from the node name: "SendIm" becomes
        // com.jaltatia.pstasks.SendImExecution. Every executor runs in instance 7.
        NodeInstance executor = service.getExecutor(new Instance(7, manager), node,
                "com.jaltatia.pstasks." + node.getName() + "Execution");
        // The input is parsed by org.json, which accepts unquoted keys and values, so
        // "{presentityUri: ann}" is valid here.
        executor.setInputData(new JSONObject(input));
        return executor;
    }

    /** Runs the task and gives the one output it was resumed with. */
    private JSONObject run(BpmNode node, String input) throws Exception {
        resumed.clear();
        // execute must give null and resume exactly once. A second resume or none fails here,
        // before the output is read.
        assertNull(executor(node, instanceManager, input).execute());
        assertEquals(1, resumed.size());
        // With node "GetPresence" the prefix is "7 GetPresence ", and everything after it must be
        // the output JSON.
        String prefix = "7 " + node.getName() + " ";
        assertTrue(resumed.get(0).startsWith(prefix), resumed.get(0));
        return new JSONObject(resumed.get(0).substring(prefix.length()));
    }

    private void setPresence(String user) throws Exception {
        // The PS client only knows a user after it has set a presence, so recipients are
        // registered this way before any IM is sent to them.
        assertEquals(200, run(model("SetPresence"), "{presentityUri: " + user + ", personState: AVAILABLE}").getInt("status"));
    }

    private static List<String> inbox(String user) {
        return PsClientFactory.getPsClient().getReceived().get(user);
    }

    @Test
    void setPresenceThenGetPresenceGivesTheStateSet() throws Exception {
        SetPresenceModel set = model("SetPresence");
        set.presentityUri = "ann";
        set.personState = "BUSY";
        // With empty input every value comes from the model's properties, and the whole output is
        // only the status.
        assertEquals("{\"status\":200}", run(set, "{}").toString());

        JSONObject output = run(model("GetPresence"), "{watcherUri: bob, presentityUri: ann}");
        assertEquals(200, output.getInt("status"));
        assertEquals("BUSY", output.getString("personState"));
        assertEquals("ann", output.getString("presentityUri"));
    }

    @Test
    void sendImReachesTheRecipient() throws Exception {
        setPresence("sam");
        SendImModel model = model("SendIm");
        model.threadId = "t1";
        // The message comes from the input while the thread id comes from the model, so one task
        // mixes both sources.
        assertEquals("{\"status\":200}", run(model, "{senderUri: ann, recipient: sam, message: hello}").toString());
        // Exactly one delivery is expected, which holds only while no other test sends to "sam".
        assertEquals(1, inbox("sam").size());
        assertTrue(inbox("sam").get(0).contains("hello"));
    }

    @Test
    void forwardImReachesTheRecipient() throws Exception {
        setPresence("fay");
        ForwardImModel model = model("ForwardIm");
        model.message = "forwarded";
        JSONObject output = run(model,
                "{forwarderLoginName: bob, originatorUri: ann, recipientLoginName: fay, threadId: t2}");
        assertEquals("{\"status\":200}", output.toString());
        assertTrue(inbox("fay").get(0).contains("forwarded"));
    }

    @Test
    void sendBroadcastImReachesListedUsersThenAll() throws Exception {
        setPresence("bea");
        setPresence("ben");
        SendBroadcastImModel model = model("SendBroadcastIm");
        model.header = "News";
        model.message = "first";
        model.senderUri = "ann";
        model.recipientType = "Listed users";
        model.recipients = "bea, ben";
        assertEquals("{\"status\":200}", run(model, "{}").toString());
        // The input overrides the model's recipientType and message for this run only. "All users"
        // then reaches everyone with a presence, including bea and ben, so each inbox ends with
        // two messages in order.
        assertEquals("{\"status\":200}", run(model, "{recipientType: All users, message: second}").toString());
        for (String user : Arrays.asList("bea", "ben")) {
            assertEquals(2, inbox(user).size());
            assertTrue(inbox(user).get(0).contains("first"));
            assertTrue(inbox(user).get(1).contains("second"));
        }
    }

    @Test
    void failedAnswersCarryTheirReason() throws Exception {
        // "nobody" never set a presence, so the answer is a 404 with an UNKNOWN state and the
        // missing name in the reason.
        JSONObject presence = run(model("GetPresence"), "{watcherUri: bob, presentityUri: nobody}");
        assertEquals(404, presence.getInt("status"));
        assertEquals("UNKNOWN", presence.getString("personState"));
        assertTrue(presence.getString("reason").contains("nobody"));

        SendImModel im = model("SendIm");
        im.message = "hello";
        im.threadId = "t1";
        // A recipient without presence also comes back as a 404 output rather than an exception,
        // so the task still resumes once.
        JSONObject output = run(im, "{senderUri: ann, recipient: nobody}");
        assertEquals(404, output.getInt("status"));
        assertTrue(output.getString("reason").contains("nobody"));
    }

    @Test
    void inputDataWinsOverThePropertyAndABlankInputFallsBackToIt() throws Exception {
        GetPresenceModel model = model("GetPresence");
        model.watcherUri = "bob";
        model.presentityUri = "property";
        // A non-blank input value replaces the property; a blank one such as ' ' counts as absent,
        // and the property is used.
        assertEquals("input", run(model, "{presentityUri: input}").getString("presentityUri"));
        assertEquals("property", run(model, "{presentityUri: ' '}").getString("presentityUri"));
    }

    @Test
    void requestsThatCannotBeSentFailTheTask() {
        GetPresenceModel presence = model("GetPresence");
        presence.presentityUri = "ann";
        // An empty watcher must fail the execution itself with IllegalArgumentException rather
        // than come back as an output.
        assertThrows(IllegalArgumentException.class,
                () -> executor(presence, instanceManager, "{watcherUri: ''}").execute());

        SendBroadcastImModel broadcast = model("SendBroadcastIm");
        broadcast.header = "News";
        broadcast.message = "text";
        broadcast.senderUri = "ann";
        // "Nobody" matches no recipient type label. Execution must then throw with "failed to
        // send" in its message and never resume.
        broadcast.recipientType = "Nobody";
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> executor(broadcast, instanceManager, "{}").execute());
        assertTrue(e.getMessage().contains("failed to send"));
        // The resumed list starts empty, since JUnit makes a new test object for each test and
        // this test never calls run.
        assertTrue(resumed.isEmpty());
    }

    @Test
    void anAnswerWithNoInstanceManagerResumesNothing() throws Exception {
        // With no InstanceManager the answer has nowhere to go, yet execute must still give null
        // and not throw.
        assertNull(executor(model("GetPresence"), null, "{watcherUri: bob, presentityUri: ann}").execute());
    }

    @Test
    void validatePropertiesCollectsTheModelsErrorAndTheBasesError() {
        // A blank name with no properties set must give two errors: one from the model's own
        // checks and one from BpmNode's "Node name cannot be empty".
        for (BpmNode model : Arrays.<BpmNode>asList(
                service.getModel(GetPresenceModel.class.getName(), " ", "id"),
                service.getModel(SetPresenceModel.class.getName(), " ", "id"))) {
            List<String> errors = new ArrayList<String>();
            assertFalse(model.validateProperties(new ArrayList<String>(), errors));
            assertEquals(2, errors.size(), errors.toString());
        }
        // A named model with both required properties set must pass with no errors added.
        SetPresenceModel valid = model("SetPresence");
        valid.presentityUri = "ann";
        valid.personState = "AWAY";
        List<String> errors = new ArrayList<String>();
        assertTrue(valid.validateProperties(new ArrayList<String>(), errors));
        assertTrue(errors.isEmpty());
    }
}
