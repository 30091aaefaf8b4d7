/*
 * Stand-in for the workflow engine: the plug-in interface the engine loads. Not the engine's code.
 */
package com.roobroo;

import com.jaltatia.app.entity.Instance;
import com.jaltatia.app.entity.NodeInstance;
import com.roobroo.bpm.model.BpmNode;
import com.roobroo.designer.data.Category;

import java.util.ArrayList;

/**
 * The task plug-in as the engine sees it.
 */
public interface TaskService {

    String getName();

    Category[] getTaskCategories();

    BpmNode getModel(String model, String name, String id);

    NodeInstance getExecutor(Instance instance, BpmNode node, String executor);

    byte[] getResource(String resource);

    ArrayList<String> getFillerData(String model, String module, String data);

    String executeClicker(String model, String module, String data);
}
