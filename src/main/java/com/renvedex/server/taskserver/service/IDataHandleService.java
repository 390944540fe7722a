/*
 * Declares four data-handling operations: saving a task from a parameter map, running Oozie,
 * handling, and re-handling.
 */
package com.renvedex.server.taskserver.service;

import java.util.Map;

public interface IDataHandleService {
    void handleSaveTask(Map<String, String> paramMap) throws Exception;

    void handleRunOozie() throws Exception;

    void handle(Map<String, String> params, Map<String, String> paramMap) throws Exception;

    void reHandle() throws Exception;
}
