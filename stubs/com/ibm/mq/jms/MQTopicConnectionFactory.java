// Stand-in for IBM's MQ topic connection factory: it hands the connection on to ActiveMQ's client.
package com.ibm.mq.jms;

import javax.jms.JMSException;
import javax.jms.TopicConnection;

import org.apache.activemq.ActiveMQConnectionFactory;

public class MQTopicConnectionFactory {

	private String hostName;
	private int port;

	//only transport type 2, direct TCP/IP, is offered
	public void setTransportType(int t) {
	}

	public void setHostName(String h) {
		hostName = h;
	}

	public void setPort(int p) {
		port = p;
	}

	public TopicConnection createTopicConnection() throws JMSException {
		return new ActiveMQConnectionFactory("tcp://" + hostName + ":" + port).createTopicConnection();
	}
}
