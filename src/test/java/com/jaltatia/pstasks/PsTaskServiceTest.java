/*
 * Checks what the designer asks of PsTaskService, all without running a task. It walks the palette
 * and turns each task's model and executor names into objects. It reads the two filler lists,
 * calls a clicker by class and method name, and reads a packaged resource. One service instance
 * per test serves all calls.
 */
package com.jaltatia.pstasks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jaltatia.app.entity.Instance;
import com.jaltatia.collaboration.psclient.BroadcastImRecipientType;
import com.roobroo.bpm.model.BpmNode;
import com.roobroo.designer.data.Category;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The designer's side of PsTaskService: the palette, the filler lists, clickers and resources.
 */
class PsTaskServiceTest {

    private final PsTaskService service = new PsTaskService();

    /** A clicker class, as the designer names one. */
    public static class Clicker {
        /**
         * The clicker call must reach this public method by its class name and method name and
         * pass the string through: "go" comes back as "GO".
         */
        public String shout(String data) {
            return data.toUpperCase();
        }
    }

    @Test
    void thePaletteListsTheFiveTasksWithTheirModelsAndExecutors() throws Exception {
        assertEquals("Presence Services Tasks", service.getName());
        List<String> names = new ArrayList<String>();
        for (Category category : service.getTaskCategories()) {
            for (Category.Task task : category.getTasks()) {
                names.add(task.getName());
                // Both the model and the executor are built from the class names the palette
                // gives. The assertions require the built object to be of exactly that class, not
                // a subclass.
                BpmNode model = service.getModel(task.getModel(), task.getName(), "id");
                assertEquals(task.getModel(), model.getClass().getName());
                assertEquals(task.getExecutor(),
                        service.getExecutor(new Instance(1, null), model, task.getExecutor()).getClass().getName());
            }
        }
        // Expects the tasks in category order as the palette lists them, across all categories.
        assertEquals(Arrays.asList("Get Presence", "Set Presence", "Send IM", "Forward IM", "Send Broadcast IM"), names);
    }

    @Test
    void theFillerListsGiveTheStatesAndTheRecipientTypes() {
        assertEquals(Arrays.asList("AVAILABLE", "BUSY", "AWAY", "OFFLINE", "UNKNOWN"),
                service.getFillerData(PresenceStateFiller.class.getName(), "getPersonStateList", null));
        // Each label must map back through getType to a type with the same label. This proves the
        // list holds every recipient type's label once the size matches.
        List<String> labels = service.getFillerData(RecipientTypeFiller.class.getName(), "getRecipientTypes", "");
        assertEquals(BroadcastImRecipientType.values().length, labels.size());
        for (String label : labels) {
            assertEquals(label, BroadcastImRecipientType.getType(label).getLabel());
        }
        // An unknown filler class must surface as a RuntimeException rather than a checked one or
        // an empty list.
        assertThrows(RuntimeException.class, () -> service.getFillerData("no.such.Filler", "list", null));
    }

    @Test
    void executeClickerCallsTheOneStringMethod() {
        assertEquals("GO", service.executeClicker(Clicker.class.getName(), "shout", "go"));
    }

    @Test
    void getResourceGivesTheFileBytes() throws Exception {
        // The path is relative, so this compares against the source file only when the tests run
        // from the project root. The resource name with its leading slash is resolved from the
        // classpath.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/resources/tasks.json")),
                service.getResource("/tasks.json"));
        // A missing resource must throw rather than give null or an empty array.
        assertThrows(RuntimeException.class, () -> service.getResource("/missing.json"));
    }
}
