/*
 * Declares the control surface of a report engine: starting, stopping, listener registration,
 * communicator access and memory clearing.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.Communicator;

public interface ReportEngine extends EngineInitializer 
{
    void addListener(EngineListener listener);
    void stop();
    Communicator getCommunicator();
    Vector getListeners();
    void start();

    void removeListener(EngineListener listener);

    void clearMem();    
}
