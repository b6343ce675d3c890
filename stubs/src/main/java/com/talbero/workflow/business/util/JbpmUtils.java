/*
 * Stand-in for the host framework's com.talbero.workflow.business.util.JbpmUtils: only the member the project
 * calls, handing on to Drools 5.5 (knowledge-api, drools-core, drools-compiler from Maven Central).
 */
package com.talbero.workflow.business.util;

import java.io.File;
import java.util.List;

import org.drools.KnowledgeBase;
import org.drools.KnowledgeBaseFactory;
import org.drools.builder.KnowledgeBuilder;
import org.drools.builder.KnowledgeBuilderFactory;
import org.drools.builder.ResourceType;
import org.drools.io.ResourceFactory;

public final class JbpmUtils {

    private JbpmUtils() {
    }

    /**
     * Compiles the listed .drl resources into one knowledge base. A resource is a file relative to the working
     * directory if one is there, else a class path resource.
     *
     * @throws IllegalArgumentException when a resource does not compile
     */
    public static KnowledgeBase createKnowledgeBaseFromList(List<String> inResources) {
        KnowledgeBuilder builder = KnowledgeBuilderFactory.newKnowledgeBuilder();
        for (String resource : inResources) {
            File file = new File(resource);
            builder.add(file.isFile() ? ResourceFactory.newFileResource(file) : ResourceFactory.newClassPathResource(resource),
                        ResourceType.DRL);
            if (builder.hasErrors()) {
                throw new IllegalArgumentException("Rules in " + resource + " do not compile: " + builder.getErrors());
            }
        }
        KnowledgeBase knowledgeBase = KnowledgeBaseFactory.newKnowledgeBase();
        knowledgeBase.addKnowledgePackages(builder.getKnowledgePackages());
        return knowledgeBase;
    }
}
