package com.ibm.license.mgmt.util.logging.msg;

/**
 * An interface providing Information codes.
 */
public interface IInformationCodes {
  
  /**
   * Copyright notice.
   */
  public static final String COPYRIGHT
    = "(C) Copyright Sample Vendor 2001, 2011. All rights reserved.";

  /**
   * Information that the server was started.
   */
  public static final String SERVER_STARTED    = "serverstarted.I";
  
  /**
   * Information that the server was stopped.
   */
  public static final String SERVER_STOPPED    = "serverstopped.I";
  
  /**
   * Information that a task is scheduled.
   */
  public static final String TASK_SCHEDULED    = "taskscheduled.I";
  
  /**
   * Information that a task is unscheduled.
   */
  public static final String TASK_UNSCHEDULED  = "taskunscheduled.I";
  
  /**
   * Information that user authentication was succeeded.
   */
  public static final String USER_AUTHENTICATED    
                                               = "userauthenticated.I";
  /**
   * Information that a command is being invoked.
   */
  public static final String COMMAND_INVOCATION    
                                               = "commandinvocation.I";
  /**
   * Information that the command execution is finished.
   */
  public static final String COMMAND_EXEC_FINISH    
                                               = "commandexecutionfinish.I";
  /**
   * Information that the archiving task is started.
   */
  public static final String ARCHIVING_START 
                                               = "archivingtaskstart.I";
  /**
   * Information that the archiving task is ended.
   */
  public static final String ARCHIVING_END
                                               = "archivingtaskend.I";
  /**
   * Information that the aggregation task is started.
   */
  public static final String AGGREGATION_START
                                               = "aggregationtaskstart.I";
  /**
   * Information that the aggregation task is ended.
   */
  public static final String AGGREGATION_END
                                               = "aggregationtaskend.I";
  /**
   * Information that the synchup task is started.
   */
  public static final String SYNCHUP_START
                                               = "synchuptaskstart.I";
  /**
   * Information that the syncup task is ended.
   */
  public static final String SYNCHUP_END
                                               = "synchuptaskend.I";
}
