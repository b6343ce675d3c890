/*
 * Drives a simulation controller, obtained from PortalApplicationContext as the
 * "simulationController" bean, through JUnit scenarios built from process, model and monitor
 * agents and rule resources under testdata/simulation. Each test sets the controller's name and
 * resource lists, registers agents and schedules events before start. It then calls step a fixed
 * number of times and checks the clock, the run state, values set on the test events, or the world
 * model. The save-and-restore test runs a rally, restores a second controller from the save taken
 * at time 20, and expects both controllers to end in the same state; newPingPongController and
 * assertRally hold the setup and the checks that the two runs share.
 */
package com.talbero.optimization.portal.simulation;

import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.optimization.portal.simulation.api.ISimulationController;
import com.talbero.optimization.portal.simulation.api.ISimulationEventFilter;
import com.talbero.optimization.portal.simulation.api.ISimulationMetricType;
import com.talbero.optimization.portal.simulation.api.ISimulationMetrics;
import com.talbero.optimization.portal.simulation.api.ISimulationWorldModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.apache.log4j.Logger;

/**
 * Controller test cases.
 */
public class SimulationControllerSaTestSuite extends TestCase
{

  // === Constructors ===

  /**
   * Constructs a new test from the supplied string.
   *
   * @param inS test case name.
   */
  public SimulationControllerSaTestSuite(String inS)
  {
    super(inS);
  }

  /**
   * Sets up the test.
   *
   * @throws Exception re-throws general exceptions.
   */
  @Override
  public void setUp() throws Exception
  {
    super.setUp();
  }

  /**
   * Shared by every test for its start and end markers, and handed to controllers through
   * setSimulationLogger.
   */
  private static final Logger LOGGER =
    Logger.getLogger(SimulationControllerSaTestSuite.class);

  /**
   * Test flow of simulation.
   *
   * @throws InterruptedException
   */
  public void testSimulationControl() throws InterruptedException
  {
    LOGGER.debug("testSimulationControl start");
    // Construct Simulation
    final ISimulationController controller = (ISimulationController) PortalApplicationContext.getBean(
      "simulationController");
    controller.setSimulationName("testSimulationControl");
    controller.setSimulationLogger(LOGGER);

    SimulationProcessAgent ping = new SimulationProcessAgent("PingAgent");
    SimulationProcessAgent pong = new SimulationProcessAgent("PongAgent");

    controller.registerAgent(ping);
    controller.registerAgent(pong);

    List<String> resources = new ArrayList<String>();
    resources.add("testdata/simulation/PingProcessAgent.drl");
    resources.add("testdata/simulation/PongProcessAgent.drl");
    controller.setProcessAgentResources(resources);

    // Check INITIAL
    assertEquals("Current Status: INITIAL", controller.reportStatus());

    // Schedule some Events
    assertTrue(controller.scheduleEvent(new SimulationEvent(3, "PING")));
    // Events are scheduled out of time order (3 before 1), so the time checks below only hold if
    // the controller takes them by event time, the order SimulationEvent.compareTo defines.
    assertTrue(controller.scheduleEvent(new SimulationEvent(1, "PONG")));
    assertTrue(controller.scheduleEvent(new SimulationEvent(5, "PING")));
    assertTrue(controller.scheduleEvent(new SimulationEvent(8, "PONG")));
    assertTrue(controller.scheduleEvent(new SimulationEvent(9, "PING")));
    assertTrue(controller.scheduleEvent(new SimulationEvent(10, "PONG")));

    // Start the controller
    controller.start();
    // Four steps are expected to leave the clock at 8: taking one scheduled time per step, in
    // order, gives 1, 3, 5, 8.
    for (int i = 0; i < 4; i++) {
      controller.step();
    }

    assertTrue("Controller state should be started or running ", controller.isStarted());
    assertEquals("Simulation Time should be 8 ", 8L, controller.getSimulationTime());

    // The state is checked after each transition: pause, then resume, then two more steps that
    // reach 9 and 10 while the controller stays running.
    controller.pause();
    assertTrue(controller.isPaused());
    controller.resume();
    assertTrue(controller.isRunning());
    controller.step();
    assertTrue(controller.isRunning());
    controller.step();
    assertTrue(controller.isRunning());
    assertEquals(10L, controller.getSimulationTime());

    controller.stop();
    assertTrue(controller.isStopped());
    LOGGER.debug("testSimulationControl end");
  }


  /**
   * Test use of an unmodifiable model agent.
   */
  public void testModelAgentUnmodifiable()
  {
    LOGGER.debug("testModelAgentUnmodifiable start");
    SimulationProcessAgent ping = new SimulationProcessAgent("PingAgent");
    SimulationProcessAgent pong = new SimulationProcessAgent("PongAgent");
    SimulationModelAgent modelAgent = new SimulationModelAgent("ModelAgent",
                                                              "PingPong",
                                                              new HashMap());

    final ISimulationController controller = (ISimulationController) PortalApplicationContext.getBean(
      "simulationController");
    controller.setSimulationName("testModelAgentUnmodifiable");
    assertEquals("testModelAgentUnmodifiable", controller.getSimulationName());

    List<String> ourModelAgentResources = new ArrayList<String>();
    ourModelAgentResources.add("testdata/simulation/PingProcessRule1.drl");
    controller.setModelAgentResources(ourModelAgentResources);

    List<String> resources = new ArrayList<String>();
    resources.add("testdata/simulation/PingProcessRule1.drl");
    resources.add("testdata/simulation/PongProcessRule1.drl");
    controller.setProcessAgentResources(resources);

    controller.registerAgent(ping);
    controller.registerAgent(pong);
    controller.registerAgent(modelAgent);
    // Check INITIAL
    assertEquals("Current Status: INITIAL", controller.reportStatus());

    // Schedule some Events
    assertTrue(controller.scheduleEvent(new SimulationEvent(1, "PONG")));

    // Any exception from start or step is caught and accepted, and stop runs in finally, so the
    // controller is stopped whether or not the step throws.
    try {
      controller.start();
      controller.step();
    } catch (Exception e) {
      assertTrue(true);
    } finally {
      controller.stop();
    }
    LOGGER.debug("testModelAgentUnmodifiable end");
  }

  /**
   * Test Ping Pong.
   *
   */
  public void testPingPongSimulation()
  {
    LOGGER.debug("testPingPongSimulation start");
    SimulationProcessAgent ping = new SimulationProcessAgent("PingAgent");
    SimulationProcessAgent pong = new SimulationProcessAgent("PongAgent");
    SimulationModelAgent model = new SimulationModelAgent("ModelAgent", "PingPong", new HashMap());

    SimulationMonitorAgent monitor = new SimulationMonitorAgent("MonitorAgent");

    Map attrs = new HashMap();
    attrs.put("TEST", "TEST");
    // The constructor copies attrs into the event's own map with putAll, so changes made to attrs
    // after this line do not reach the event; the later getAttribute check reads that copy.
    TestSimEvent event = new TestSimEvent(0, "PING", attrs);

    final ISimulationController controller = (ISimulationController)PortalApplicationContext.getBean("simulationController");
    assertNotNull(controller);
    controller.setSimulationName("testPingPongSimulation");
    assertEquals("testPingPongSimulation", controller.getSimulationName());
    controller.setSimulationLogger(LOGGER);
    List<String> resources = new ArrayList<String>();
    resources.add("testdata/simulation/PingProcessAgent.drl");
    resources.add("testdata/simulation/PongProcessAgent.drl");
    controller.setProcessAgentResources(resources);

    List<String> ourModelAgentResources = new ArrayList<String>();
    ourModelAgentResources.add("testdata/simulation/PingPongModelAgent.drl");
    controller.setModelAgentResources(ourModelAgentResources);

    List<String> ourMonitorAgentResources = new ArrayList<String>();
    ourMonitorAgentResources.add("testdata/simulation/PingPongMonitorAgent.drl");
    controller.setMonitorAgentResources(ourMonitorAgentResources);

    assertTrue(controller.registerAgent(ping));
    assertTrue(controller.registerAgent(pong));
    assertTrue(controller.registerAgent(monitor));
    assertTrue(controller.registerAgent(model));
    // Removing the model agent and registering it again must both return true, so an agent can be
    // registered again under the same id after removal.
    assertTrue(controller.removeAgent(model));
    assertTrue(controller.registerAgent(model));
    assertTrue(controller.scheduleEvent(event));

    controller.start();
    // Try to schedule a bad event

    TestSimEvent bad = new TestSimEvent(-1, "PING");
    // A negative event time is scheduled after start, and the call is still expected to return
    // true.
    assertTrue(controller.scheduleEvent(bad));

    TestTimerEvent timer = new TestTimerEvent(0, "PongAgent");
    assertTrue(controller.scheduleEvent(timer));
    // The timer is cancelled twice, first by the event object and then through a filter, and is
    // rescheduled after each cancel, so it is pending again when stepping begins.
    assertTrue(controller.cancelEvent(timer));
    assertTrue(controller.scheduleEvent(timer));
    List<SimulationEvent> canceledEvents = controller.cancelEvent(new ISimulationEventFilter()
    {
      public boolean filter(SimulationEvent event) {
        // Matching uses SimulationEvent.equals, which compares time, type and attributes but not
        // the target agent id, so any other pending TIMER event at time 0 with no attributes would
        // also be cancelled.
        if (event.equals(timer)) {
          return true;
        }
        return false;
      }
    });
    assertTrue(!canceledEvents.isEmpty());
    assertTrue(controller.scheduleEvent(timer));

    for (int i = 0; i < 10; i++) {
      controller.step();
    }
    controller.stop();

    // TestSimEvent starts unprocessed and TestTimerEvent starts with a process time of -1, so
    // these checks pass only if something set these values while the ten steps ran.
    assertTrue(event.isProcessed());
    assertEquals("TEST", event.getAttribute("TEST"));
    assertEquals(0L, timer.getProcessTime());
    String report = controller.reportAll();
    LOGGER.debug(report);
    // The full report must name the registered monitor agent by its id.
    assertTrue(report.contains("Agent: MonitorAgent"));
    LOGGER.debug("testPingPongSimulation end");
  }

  /**
   * Metric type of the PING and PONG counts kept by PingPongMonitorAgent.drl.
   */
  public static final ISimulationMetricType EVENT_COUNT = () -> "EVENT_COUNT";

  /**
   * Test a ping pong rally run from start, saved and restored.
   */
  public void testPingPongSaveAndRestore()
  {
    ISimulationController controller = newPingPongController();
    controller.registerAgent(new SimulationProcessAgent("PingAgent"));
    controller.registerAgent(new SimulationProcessAgent("PongAgent"));
    controller.registerAgent(new SimulationModelAgent("ModelAgent", "PingPong", new HashMap<Serializable, Object>()));
    controller.registerAgent(new SimulationMonitorAgent("MonitorAgent"));
    assertTrue(controller.scheduleEvent(new SimulationEvent(0, "PING")));
    // The interval of 20 matches the save points 0, 20 and 40 named below, which are the multiples
    // of 20 within the run.
    controller.setBackupInterval(20);

    // The agents return each ball 10 later: PING at 0, 20, 40, PONG at 10, 30, 50. A step saves the
    // simulation before it goes on once the clock reaches 0, 20 and 40.
    controller.start();
    for (int i = 0; i < 6; i++) {
      controller.step();
    }
    assertEquals(50L, controller.getSimulationTime());
    // Six steps take PING 0, PONG 10, PING 20, PONG 30, PING 40 and PONG 50, which gives three of
    // each type, with the last ones at 40 and 50.
    assertRally(controller.getWorldModel(), 3, 40, 3, 50);

    // A second controller with the same name and resources loads the save taken at 20 from the
    // path it reports; no agents are registered and no events are scheduled on it.
    ISimulationController restored = newPingPongController();
    restored.restore(restored.getBackupPath(), 20);
    assertEquals(20L, restored.getSimulationTime());
    // The save at 20 already holds the PING at 20: two pings (0 and 20) and one pong (10).
    assertRally(restored.getWorldModel(), 2, 20, 1, 10);
    restored.start();
    // Three steps take PONG 30, PING 40 and PONG 50, so the restored run must end exactly like the
    // run that was never interrupted.
    for (int i = 0; i < 3; i++) {
      restored.step();
    }
    assertEquals(50L, restored.getSimulationTime());
    assertRally(restored.getWorldModel(), 3, 40, 3, 50);
  }

  /**
   * Sets the bean's simulation name and logger, and gives it the ping, pong, model and monitor
   * rule files used by the save-and-restore test; agents and events are left to the caller.
   */
  private ISimulationController newPingPongController()
  {
    ISimulationController controller = (ISimulationController) PortalApplicationContext.getBean("simulationController");
    controller.setSimulationName("testPingPongSaveAndRestore");
    controller.setSimulationLogger(LOGGER);
    controller.setProcessAgentResources(List.of("testdata/simulation/PingProcessAgent.drl",
                                                "testdata/simulation/PongProcessAgent.drl"));
    controller.setModelAgentResources(List.of("testdata/simulation/PingPongModelAgent.drl"));
    controller.setMonitorAgentResources(List.of("testdata/simulation/PingPongMonitorAgent.drl"));
    return controller;
  }

  /**
   * Checks the two counters and the last event of each type in the world model. The counters are
   * compared through their formatted text, e.g. 3 pings gives "Metric PING_COUNT : EVENT_COUNT :
   * 3\n", the form that SimulationMetrics.toFormattedString builds.
   */
  private static void assertRally(ISimulationWorldModel inWorldModel, int inPings, long inLastPing, int inPongs, long inLastPong)
  {
    assertEquals("Metric PING_COUNT : EVENT_COUNT : " + inPings + "\n",
                 ((ISimulationMetrics) inWorldModel.get("PING_COUNT")).toFormattedString());
    assertEquals("Metric PONG_COUNT : EVENT_COUNT : " + inPongs + "\n",
                 ((ISimulationMetrics) inWorldModel.get("PONG_COUNT")).toFormattedString());
    // SimulationEvent.equals compares time, type and attributes, so the stored event must carry no
    // attributes to equal this plain one.
    assertEquals(new SimulationEvent(inLastPing, "PING"), inWorldModel.get("LAST_PING"));
    assertEquals(new SimulationEvent(inLastPong, "PONG"), inWorldModel.get("LAST_PONG"));
  }
}
