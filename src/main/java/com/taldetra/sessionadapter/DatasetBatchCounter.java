package com.taldetra.sessionadapter;

/**
 * The dataset batch record counter interface.
 */
public interface DatasetBatchCounter
{
   /**
    * Completes the record counting operation and returns the number of records counted in the current call.
    *
    * @param batchSize
    *    The maximum number of records to count during this call (0 = unlimited).
    * @return
    *    The record count.
    */
   long count(long batchSize);
}
