// Stand-in for IBM's MQ topic connection factory, whose served client no longer offers transport
// type 2 (direct TCP/IP to a broker). It hands the connection on to ActiveMQ's client.
package com.ibm.mq.jms;

import javax.jms.JMSException;
import javax.jms.TopicConnection;

import org.apache.activemq.ActiveMQConnectionFactory;

public class MQTopicConnectionFactory {

	private String hostName;
	private int port;

	//only transport type 2, a direct TCP/IP connection, is offered
	public void setTransportType(int t) {
	}

	public void setHostName(String h) {
		hostName = h;
	}

	public void setPort(int p) {
		port = p;
	}

	public TopicConnection createTopicConnection() throws JMSException {
		// daemon transport and no session thread let the program end once main returns
		return new ActiveMQConnectionFactory("tcp://" + hostName + ":" + port + "?daemon=true&jms.alwaysSessionAsync=false").createTopicConnection();
	}
}
