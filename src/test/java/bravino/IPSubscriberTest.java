/*
 * Tests run IPSubscriber against an in-process ActiveMQ broker listening on TCP port 1599,
 * capturing everything it prints to standard output. Each test starts the subscriber on its own
 * thread and waits until that thread blocks in receive(). Only then does it publish on
 * update/invoices and check the captured text.
 */
package bravino;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class IPSubscriberTest {

	BrokerService broker = new BrokerService();
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	PrintStream stdout = System.out;
	Session session;

	//stand-in broker on the port the code names, and a session to publish with
	@Before
	public void setUp() throws Exception {
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector("tcp://localhost:1599");
		broker.start();
		session = new ActiveMQConnectionFactory("vm://localhost").createConnection().createSession(false, Session.AUTO_ACKNOWLEDGE);
		// Autoflush makes each println land in out at once.
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void tearDown() throws Exception {
		System.setOut(stdout);
		broker.stop();
	}

	//starts r and returns once it ends or blocks in receive(), so its subscription exists
	Thread receiving(Runnable r) throws InterruptedException {
		Thread t = new Thread(r);
		t.start();
		// A WAITING state alone could also mean a wait during connection setup, so the stack must
		// show receive(). A topic drops messages published before a subscriber exists.
		while (t.isAlive() && (t.getState() != Thread.State.WAITING || !Arrays.toString(t.getStackTrace()).contains(".receive(")))
			Thread.sleep(10);
		return t;
	}

	//publishes m while main waits and returns all printed so far
	String received(Message m) throws Exception {
		Thread t = receiving(() -> IPSubscriber.main(null));
		session.createProducer(session.createTopic("update/invoices")).send(m);
		// Joining first makes sure main has finished printing before out is read.
		t.join();
		return out.toString();
	}

	@Test
	public void printsTextMessage() throws Exception {
		assertTrue(received(session.createTextMessage("invoice 42")).contains("Received Text Message\n"
				+ "IP Subscriber:\tMessage Text = invoice 42\nIP Subscriber:\tMessage Destination = topic://update/invoices\n"));
		//main closed its connection: only the publishing one is left
		assertTrue(broker.getRegionBroker().getClients().length == 1);
	}

	@Test
	public void printsAtMost1000BytesOfBytesMessage() throws Exception {
		BytesMessage m = session.createBytesMessage();
		// 1001 bytes are sent: 1000 a's and then b. The expected text ends in a newline right
		// after the a's, so the b must be cut.
		m.writeBytes(("a".repeat(1000) + "b").getBytes());
		assertTrue(received(m).contains("Received Bytes Message\nIP Subscriber:\tMessage Text = " + "a".repeat(1000) + "\n"));
		// out is still holding the first test's text; this check looks for the empty body printed
		// afterwards.
		assertTrue(received(session.createBytesMessage()).contains("Message Text = \n"));
	}

	@Test
	public void reportsMissingBroker() throws Exception {
		// With the broker stopped, the TCP connection attempt fails.
		broker.stop();
		IPSubscriber.main(null);
		assertTrue(out.toString().contains("Error creating IP Topic Connection"));
	}

	@Test
	public void reportsNoMessageWhenClosedWhileWaiting() throws Exception {
		IPSubscriber sub = new IPSubscriber("update/invoices");
		Thread t = receiving(sub::start);
		// JMS makes a blocked receive() return null once its connection closes.
		sub.ipConn.close();
		t.join();
		assertTrue(out.toString().contains("ERROR: No Message received"));
	}
}
