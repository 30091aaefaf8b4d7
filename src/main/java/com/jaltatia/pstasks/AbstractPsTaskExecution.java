package com.jaltatia.pstasks;

import com.jaltatia.app.entity.Instance;
import com.jaltatia.app.entity.NodeInstance;
import com.jaltatia.collaboration.psclient.PsClientResponse;
import com.jaltatia.collaboration.util.logger.Logger;
import com.roobroo.bpm.im.InstanceManager;
import com.roobroo.bpm.model.BpmNode;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the base class for PS workflow task execution. 
 *
 */
public abstract class AbstractPsTaskExecution extends NodeInstance {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(AbstractPsTaskExecution.class);

    /**
     * Create an execution instance for the PS workflow task.
     * 
     * @param instance workflow instance   
     * @param node representing the workflow task
     */
    public AbstractPsTaskExecution(final Instance instance, final BpmNode node) {
        super(instance, node);
    }

    /**
     * Resume the workflow for the PS task after the PS server responds to the request.
     *
     * @param outputData Task output data in JSON format 
     */
    public void resumeTask(final JSONObject outputData) {
        // Any exception from resuming is logged and swallowed, so the caller never learns that the
        // workflow stayed suspended.
        final String method = "AbstractPsTaskExecution resumeTask() ";
        String nodeName = getNode().getName();
        try {
            InstanceManager instanceManager = instance().getInstanceManager();
            // With no instance manager the task cannot be resumed; it is logged and the node stays
            // where it is.
            if (null == instanceManager) {
                LOGGER.error(method + "InstanceManager is null. Cannot resume the workflow task:" + nodeName);
                return;
            }
            LOGGER.fine(method + "resuming nodeInstance:" + nodeName);
            // The output is handed over as a JSON string keyed by instance id and node name, so
            // the node name must match the suspended node.
            instanceManager.resumeInstance(String.valueOf(instance().instanceId()), nodeName, outputData.toString());
            LOGGER.fine(method + "NodeInstance resumed...");
        } catch (Exception e) {
            LOGGER.error(method + "Failed to resume the nodeInstance:" + nodeName, e);
        }
    }

    /**
     * Get the value of the task input data for this PS task. The value is taken in the following order:
     * from the input data (which is part of the task input schema and passed from the previous step, or
     * from the workflow as a workflow parameter), then from the model (defined using the workflow designer,
     * in the properties), and finally the default value.
     *
     * @param inputKey The key representing the PS task input data
     * @param modelValue Workflow task input model data
     * @param defaultvalue Default value 
     * @return The current value of the task input data for this PS task that should be used.
     */
    protected final String getInput(String inputKey, String modelValue, String defaultvalue) {
        // Order of precedence: the input schema first, then the designer property, then the
        // default. A blank value, meaning null, empty or whitespace only, counts as absent at
        // every level.
        String inputValue = getInputFromInputSchema(inputKey);
        if (!StringUtils.isBlank(inputValue)) {
            return inputValue;
        }
        LOGGER.fine("AbstractPsTaskExecution getInput() failed to get a value from the input model, trying the properties");
        // The default is returned as given, even when it is itself blank or null.
        return (StringUtils.isBlank(modelValue)) ? defaultvalue : modelValue;
    }

    /**
     * Get the value of the task input data for this PS task that should be used. 
     * 
     * @param inputKey The key representing the PS task input data
     * @param modelValue Input data model value
     * @return The current value of the task input data for this PS task that should be used.
     * @throws IllegalArgumentException Invalid PS task input parameters
     */
    protected final String getInput(String inputKey, String modelValue) {
        // Passing a null default means null comes back only when both the input and the model
        // value are blank.
        String inputValue = getInput(inputKey, modelValue, null);
        if (null != inputValue) {
            return inputValue;
        }
        // A required input that is blank in both places fails the task instead of sending an empty
        // value.
        throw new IllegalArgumentException(
                "Failed to get input data using key " + inputKey + " - check that the input is not empty");

    }

    private final String getInputFromInputSchema(String inputKey) {
        try {
            // A missing key, or a value that is not a string, raises JSONException; that is mapped
            // to null so the caller can fall back to the model value.
            return getInputData().getString(inputKey);
        } catch (JSONException e) {
            LOGGER.fine("AbstractPsTaskExecution getInputFromInputSchema() got a JSONException " + e.getMessage());
            return null;
        }
    }

    /**
     * Create the output data for the PS workflow task.
     * @param response The PS client response for PS message 
     * @return The JSON object containing the PS workflow task output data
     * @throws Exception Failed to create the output data
     */
    protected abstract JSONObject createOutputData(PsClientResponse response) throws Exception;
}
