/*
 * Provides the PS tasks to the workflow engine through TaskService: a display name, task
 * categories parsed from the classpath resource /tasks.json, and reflective factories that turn
 * class names into model nodes and executors. getModel needs a public (String, String) constructor
 * taking name and id, as GetPresenceModel has. getExecutor needs a public (Instance, BpmNode)
 * constructor, as the execution classes have. getFillerData and executeClicker load a named class,
 * get an object from it, and invoke a named method to supply designer data. Every failure is
 * rethrown wrapped in RuntimeException.
 */
package com.jaltatia.pstasks;

import com.jaltatia.app.entity.Instance;
import com.jaltatia.app.entity.NodeInstance;
import com.google.gson.Gson;
import com.roobroo.TaskService;
import com.roobroo.bpm.model.BpmNode;
import com.roobroo.designer.data.Category;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

/**
 this is the PsTaskService class implementing the TaskService interface.
 */
public class PsTaskService implements TaskService {
    public String getName() {
        return "Presence Services Tasks";
    }

    public Category[] getTaskCategories() {
        BufferedReader in = null;
        Gson gson = new Gson();
        try (InputStream stream = this.getClass().getResourceAsStream("/tasks.json")) {
            in = new BufferedReader(new StringReader(IOUtils.toString(stream,"UTF-8")));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Parsing after the try block works because the stream content was first copied into a
        // String, so closing the stream does not affect the reader.
        return gson.fromJson(in, Category[].class);
    }

    public BpmNode getModel(String model,String name,String id) {
        try {
            // The argument order is name, then id, matching the (String name, String id)
            // constructors of the model classes.
            return (BpmNode)Class.forName(model).getConstructor(new Class[]{String.class,String.class}).newInstance(new Object[]{name,id});
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    public NodeInstance getExecutor(Instance instance, BpmNode node, String executor) {
        Class<?> execClass = null;
        try {
            execClass = Class.forName(executor);
            Constructor c = execClass.getConstructor(new Class[]{Instance.class, BpmNode.class});
            // The cast throws ClassCastException if the executor class does not extend
            // NodeInstance.
            return NodeInstance.class.cast(c.newInstance(new Object[]{instance, node}));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public byte[] getResource(String resource) {
        // A path starting with "/" is resolved from the classpath root; otherwise it is resolved
        // relative to this class's package.
        try (InputStream stream = this.getClass().getResourceAsStream(resource)) {
            return IOUtils.toByteArray(stream);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public ArrayList<String> getFillerData(String model, String module, String data)  {

        Class<?> modelClass;
        Object   modelObject = null;
        ArrayList result = null;
        Class[] classes = new Class[0];
        Method modelMethod = null;

        try {
            modelClass = Class.forName(model);
            // For module "x.y", the text before the first dot names a static no-arg method on the
            // model class whose result becomes the target. The text after the dot names the method
            // then called on that target, and that method must also be declared on the model
            // class.
            if (module.contains(".")) // We assume this is for static methods
            {
                String methodName = module.substring(0, module.indexOf('.'));
                Method staticModuleMethod = modelClass.getDeclaredMethod(methodName, classes);
                modelObject = staticModuleMethod.invoke(null);
                methodName = module.substring(module.indexOf('.') + 1, module.length());
                if ((data != null) && !data.equals(""))
                {
                    classes = new Class[1];
                    // data.getClass() is String.class, so the second method must take exactly one
                    // String parameter.
                    classes[0] = data.getClass();
                    modelMethod  = modelClass.getDeclaredMethod(methodName, classes);
                    result =  (ArrayList) modelMethod.invoke(modelObject, data);
                }
                else
                {
                    modelMethod  = modelClass.getDeclaredMethod(methodName, classes);
                    result = (ArrayList) modelMethod.invoke(modelObject);
                }
            }
            else //This is to call non static methods.
            {
                // This path needs a public no-arg constructor. For example, model
                // PresenceStateFiller with module "getPersonStateList" returns the names of all
                // PresencePersonState values.
                modelObject = modelClass.newInstance();
                modelMethod = modelClass.getDeclaredMethod(module, classes);
                result = (ArrayList) modelMethod.invoke(modelObject);
            }
            if(null == result) {
                return null;
            }

            return result;

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public String executeClicker(String model, String module , String data)  {
        Class<?> modelClass;
        Object   modelObject = null;
        String result = null;
        Method modelMethod = null;

        try {
            modelClass = Class.forName(model);
            modelObject = modelClass.newInstance();
            // getDeclaredMethod finds only methods declared on the class itself with one String
            // parameter; inherited methods are not found.
            modelMethod = modelClass.getDeclaredMethod(module, String.class);
            if (modelMethod == null) {
                return null;
            }
            result = (String)modelMethod.invoke(modelObject, data);

            return result;

        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }
}
