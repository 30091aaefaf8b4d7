/*
 * The start of the plug-in: plays the workflow engine's part, no more. It shows the palette and the
 * filler lists, then runs the steps read from standard input, one JSON object a line:
 * {"task": a palette name, "properties": {field: value}, "input": {...}}.
 */
package com.jaltatia.pstasks.example;

import com.jaltatia.app.entity.Instance;
import com.jaltatia.app.entity.NodeInstance;
import com.jaltatia.collaboration.psclient.PsClientFactory;
import com.jaltatia.pstasks.PsTaskService;
import com.roobroo.bpm.im.InstanceManager;
import com.roobroo.bpm.model.BpmNode;
import com.roobroo.designer.data.Category;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Loads PsTaskService as the engine does and runs workflow steps through it.
 */
public final class EngineExample {

    private EngineExample() {
    }

    public static void main(String[] args) throws Exception {
        PsTaskService service = new PsTaskService();
        System.out.println(service.getName());
        // Tasks are keyed by palette name so that each input line can find its task. A name used
        // in more than one category keeps only the last task read, and LinkedHashMap keeps the
        // printing order.
        Map<String, Category.Task> palette = new LinkedHashMap<String, Category.Task>();
        for (Category category : service.getTaskCategories()) {
            System.out.println("Category " + category.getName());
            for (Category.Task task : category.getTasks()) {
                System.out.println("  " + task.getName() + ": " + task.getModel() + ", " + task.getExecutor());
                palette.put(task.getName(), task);
            }
        }
        // Each filler is reached by its class name and a method name; these two calls pass null as
        // the data.
        System.out.println("Presence states: "
                + service.getFillerData("com.jaltatia.pstasks.PresenceStateFiller", "getPersonStateList", null));
        System.out.println("Recipient types: "
                + service.getFillerData("com.jaltatia.pstasks.RecipientTypeFiller", "getRecipientTypes", null));

        // Stands in for the engine's resume: each executor that answers prints its node name and
        // output here instead of resuming a suspended instance.
        InstanceManager instanceManager = (instanceId, nodeName, outputData) ->
                System.out.println("  resumed " + nodeName + " with " + outputData);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        // Counts only the non-blank lines. The count is used as the model id and as the instance
        // id, so the third step is id "3" and instance 3.
        long stepId = 0;
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (StringUtils.isBlank(line)) {
                continue;
            }
            stepId++;
            JSONObject step = new JSONObject(line);
            // The step's "task" must equal a palette name exactly, for example "Send IM";
            // palette.get gives null for any other.
            Category.Task task = palette.get(step.getString("task"));
            System.out.println("Step " + stepId + ": " + line);
            BpmNode model = service.getModel(task.getModel(), task.getName(), String.valueOf(stepId));
            // Each property is written straight into the model's public field of the same name.
            // For example, {"message":"hi"} on SendImModel sets model.message to "hi". Values go
            // through getString, so each one must be a JSON string, and a name that is not a
            // public field makes getField throw and ends the run.
            JSONObject properties = step.optJSONObject("properties", new JSONObject());
            for (String field : properties.keySet()) {
                model.getClass().getField(field).set(model, properties.getString(field));
            }
            List<String> errors = new ArrayList<String>();
            // The warnings list is thrown away. Only errors stop a step, and an invalid step
            // prints them and goes on to the next line without running.
            if (!model.validateProperties(new ArrayList<String>(), errors)) {
                System.out.println("  invalid, skipped: " + errors);
                continue;
            }
            NodeInstance executor = service.getExecutor(new Instance(stepId, instanceManager), model, task.getExecutor());
            executor.setInputData(step.optJSONObject("input", new JSONObject()));
            // Only failures inside execute are caught and printed. A bad JSON line or a wrong task
            // or field name ends the run.
            try {
                executor.execute();
            } catch (Exception e) {
                System.out.println("  failed: " + e.getMessage());
            }
        }
        // Runs after standard input ends, reading every inbox from the PS client that all
        // executors share.
        for (Map.Entry<String, List<String>> inbox : PsClientFactory.getPsClient().getReceived().entrySet()) {
            System.out.println(inbox.getKey() + " received " + inbox.getValue());
        }
    }
}
