/*
 * A thread that sleeps for interval milliseconds and then calls clock.clock(), repeating while
 * looping is true. The two-argument constructor leaves looping false, so it fires once. An
 * interrupt during the sleep ends the thread without another call.
 */
package guitools.toolkit;

public class Hourmeter extends Thread {
  /**
   * Volatile so that endLoop called from another thread is seen at the loop test; the current
   * sleep still finishes and fires once more.
   */
  volatile boolean looping;
  long interval;

  AlarmClock clock;

  /**
   * Turn-off looping.
   */
  public void endLoop() {
    looping = false;
  }

  /**
   * Single shot.
   */
  public Hourmeter(long millis, AlarmClock clock) {
    this.interval = millis;
    this.clock = clock;
  }

  public Hourmeter(long millis, AlarmClock clock,
                   boolean loop) {
    this.interval = millis;
    this.clock = clock;
    this.looping = loop;
  }

  public void run() {
    // The do-while guarantees at least one sleep and one call before looping is tested.
    do {

      try {
        sleep(interval);
      }
      /**
       * End running.
       */
      catch (InterruptedException a) {
        if (JDebug.DEBUG)
          JDebug.WARNING(a);
        break;
      }

      clock.clock();

    }
    while (looping);
  }
}
