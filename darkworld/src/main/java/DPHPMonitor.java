/* Monitor-style lock: acquireLock blocks until the lock is free,
** releaseLock frees it and wakes the waiting threads */
class DPHPMonitor
{
    boolean free; // true while nobody holds the lock

    public DPHPMonitor()
    {
        free = true;
    }
    
    /* waits until the lock is available and acquires it */
    synchronized public void acquireLock()
    {
        // Rechecks free after each wake, because notifyAll wakes all waiters and only one can take
        // the lock.
        while (!free)
        {
            try {
                wait();
            }
            catch (Exception e){}
        }
        free = false;
    }

    /* releases the lock after it has been acquired*/
     synchronized public void releaseLock()
     {
         free = true;
         // Wakes every waiting thread; those that do not get the lock go back to waiting in the
         // loop.
         notifyAll();
     }


} // end DPHPMonitor
