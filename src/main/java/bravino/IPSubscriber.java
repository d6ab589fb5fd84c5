/*
 * Connects to a publish/subscribe broker on localhost port 1599, subscribes to the constructor's
 * topic and prints a single received message. start builds and starts the connection, then calls
 * subscribe, which uses ipConn and so needs start to have run first. After subscribe returns,
 * start closes the connection.
 */
package bravino;

import com.ibm.mq.jms.MQTopicConnectionFactory;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageEOFException;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public class IPSubscriber {

	public MQTopicConnectionFactory ippsFactory = new MQTopicConnectionFactory();
	TopicConnection ipConn = null;
	private String ourtopic = null;

	public IPSubscriber(String t){

		ourtopic = t;
	}

	//Begin IP Publish subscribe connection
	public void start() {
		try {
			// transport type 2: direct TCP/IP connection to the broker
			this.ippsFactory.setTransportType(2);
			this.ippsFactory.setHostName("localhost");
			this.ippsFactory.setPort(1599);
			this.ipConn = this.ippsFactory.createTopicConnection();
			// Messages are delivered only once the connection is started; without this, receive
			// would wait forever.
			this.ipConn.start();
			subscribe();
		}
		catch (JMSException e) {
			System.out.println("IP Subscriber:\tError creating IP Topic Connection");
			e.printStackTrace();
		}
		finally {
			// Runs after subscribe returns or after a JMSException, so the connection is closed
			// after one message; closing it also closes the session and subscriber.
			try {
				if (this.ipConn != null)
					this.ipConn.close();
			}
			catch (JMSException e) {
				e.printStackTrace();
			}
		}
	}

	//subscribe to topic publisher
	public void subscribe() {

		try {
			TopicSession session =  this.ipConn.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
			
			Topic topic = session.createTopic(ourtopic);
			System.out.println("IP Subscriber:\tSubscribing on topic: " + this.ourtopic);

			TopicSubscriber subscriber = session.createSubscriber(topic);

			Message m = null;
			try {
				// Blocks with no timeout until a message arrives, and returns null if the
				// connection closes meanwhile.
				m  = subscriber.receive();
			} catch (MessageEOFException exc) {
				//ignored; m stays null
			}
			
			if (m  instanceof BytesMessage ) {
				//If we get a BytesMessage we need to output like this
				System.out.println("IP Subscriber:\tReceived Bytes Message");
				BytesMessage byteMsg = (BytesMessage) m ;
				// Reads at most 1000 bytes, so a longer body prints only its first 1000 bytes,
				// decoded with the platform default charset.
				byte[] bytes = new byte[1000];
				int numberOfBytes = byteMsg.readBytes(bytes);
				// readBytes returns -1 when the message body is empty
				System.out.println("IP Subscriber:\tMessage Text = " + new String(bytes, 0, Math.max(numberOfBytes, 0))); 

				System.out.println("IP Subscriber:\tMessage Destination = " + m.getJMSDestination());
			}

			if (m  instanceof TextMessage ) {
				System.out.println("IP Subscriber:\tReceived Text Message");
				TextMessage tMsg = (TextMessage) m ;
				System.out.println("IP Subscriber:\tMessage Text = " + tMsg.getText());
				System.out.println("IP Subscriber:\tMessage Destination = " + tMsg.getJMSDestination());
			}
			else {
				// A BytesMessage also reaches this else branch, but it is non-null, so nothing
				// more is printed.
				if(m  == null)
					System.out.println("IP Subscriber:\tERROR: No Message received");
			}
		}
		catch (JMSException e) {
			System.out.println("IP Subscriber:\tCannot subscribe");
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		IPSubscriber fedSub = new IPSubscriber("update/invoices");
		fedSub.start();
	}
}
