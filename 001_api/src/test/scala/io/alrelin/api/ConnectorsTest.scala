/*
 * Checks the connector endpoints of a cluster and of its Kafka Connect clusters against their
 * request lines, inputs, answers and statuses, and reads chosen fields of some encoded answers. A
 * second test sends raw requests: an unknown action, an empty connect slug, a negative page, and
 * the wrong method. It then checks that each one is refused before the server logic runs.
 */
package io.alrelin.api

import eu.timepit.refined.types.string.NonEmptyString
import io.alrelin.api.Served.*
import io.alrelin.api.public.connectors.*
import io.alrelin.api.public.dtos.{ConnectorValidationField, ConnectorValidationGroup}
import io.alrelin.common.utils.Page
import io.alrelin.core.domain.cluster.KafkaConnectValues.KafkaConnectSlug
import io.alrelin.core.domain.clusters.values.ClusterSlug
import io.alrelin.core.domain.connect.ConnectorPlugin
import io.alrelin.devtools.api.common.types.cluster.TopicName
import io.alrelin.devtools.api.common.types.kafkaconnect.{ConnectorName, TaskId}
import io.alrelin.devtools.api.common.types.primitives.Natural
import io.circe.syntax.*
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import sttp.client3.basicRequest

class ConnectorsTest {

  private val cluster   = ClusterSlug("my-cluster")
  private val connect   = KafkaConnectSlug(NonEmptyString.unsafeFrom("my-connect"))
  private val connector = ConnectorName("my-connector")
  /**
   * Holds one indexed and one non-indexed connector; the state of the second one is checked below.
   */
  private val page      = Page(List(examples.indexedConnector, examples.notIndexedConnector), 1, 1, 20, 2)
  /**
   * This one map is both the input of the validation endpoint and the answer of the configuration
   * endpoint.
   */
  private val config    = Map("connector.class" -> "io.confluent.connect.hdfs.HdfsSinkConnector", "tasks.max" -> "10")

  @Test def connectorsAnswerTheirCurlSamples(): Unit = {
    val count = assertRoundTrip(countAutorestartJobs, "GET /autorestart_jobs/count", (), Natural(3), 200)
    // The count is encoded as the bare JSON number 3, not wrapped in an object.
    assertEquals("3", count.body)
    val listed = assertRoundTrip(listConnectors, "POST /clusters/my-cluster/connectors", (cluster, examples.connectorRequest), page, 200)
    assertEquals(Right("PAUSED"), listed.json.hcursor.downField("items").downN(1).get[String]("state"))
    assertRoundTrip(listConnects, "GET /clusters/my-cluster/connects", cluster, List(KafkaConnectSummary("my-connect", connect, Nil)), 200)
    assertRoundTrip(listConnectorsClassOfConnect, "GET /clusters/my-cluster/connects/my-connect/connectors-classes", (cluster, connect), List("io.alrelin.connect.s3.S3SinkConnector"), 200)
    assertRoundTrip(listConnectorsClass, "GET /clusters/my-cluster/connectors-class", cluster, List("io.alrelin.connect.s3.S3SinkConnector"), 200)
    assertRoundTrip(listConnectorPluginsOfConnect, "GET /clusters/my-cluster/connects/my-connect/connector-plugins", (cluster, connect), List(ConnectorPlugin("io.alrelin.connect.s3.S3SinkConnector", "sink", "1.0.0")), 200)
    assertRoundTrip(listConnectorsOfConnect, "POST /clusters/my-cluster/connects/my-connect/connectors", (cluster, connect, examples.connectorRequest), page, 200)
    assertRoundTrip(autoRestart, "PUT /clusters/my-cluster/connects/my-connect/connectors/my-connector/autorestart", (cluster, connect, connector, examples.autoRestartRequest), (), 200)
    assertRoundTrip(restartConnectorsTask, "PUT /clusters/my-cluster/connects/my-connect/connectors/my-connector/tasks/1/restart", (cluster, connect, connector, TaskId(1)), (), 200)
    // Each ConnectorAction value is sent as the last path segment, written the way the action
    // prints in the interpolated string, so every action the enum has must map to its own PUT
    // path.
    ConnectorAction.values.foreach(action => assertRoundTrip(performActionOnConnector, s"PUT /clusters/my-cluster/connects/my-connect/connectors/my-connector/$action", (cluster, connect, connector, action), (), 200))
    assertRoundTrip(deleteConnector, "DELETE /clusters/my-cluster/connects/my-connect/connectors/my-connector", (cluster, connect, connector), (), 200)
    assertRoundTrip(listConnectorTopics, "GET /clusters/my-cluster/connects/my-connect/connectors/my-connector/topics", (cluster, connect, connector), List(TopicName("my-topic")), 200)
    assertRoundTrip(listConnectorTasks, "GET /clusters/my-cluster/connects/my-connect/connectors/my-connector/tasks", (cluster, connect, connector), List(Task(1, "worker-1", "RUNNING", None)), 200)
    val validation = List(ConnectorValidationGroup("Common", List(ConnectorValidationField("topics", "LIST", false, None, "HIGH", "Topics", "Topics", None, Nil))))
    assertRoundTrip(validateConnectorConfiguration, "POST /clusters/my-cluster/connects/my-connect/connectors/my-connector/validate", (cluster, connect, connector, config), validation, 200)
    assertRoundTrip(getConnectorConfiguration, "GET /clusters/my-cluster/connects/my-connect/connectors/my-connector/configuration", (cluster, connect, connector), config, 200)
  }

  @Test def connectorInputsAreChecked(): Unit = {
    // "Explode" is not a ConnectorAction, so the path fails to decode: 400, and nothing is
    // received.
    val unknownAction = send(performActionOnConnector, basicRequest.put(at("clusters", "my-cluster", "connects", "my-connect", "connectors", "my-connector", "Explode")), Right(()))
    assertEquals((400, None), (unknownAction.code, unknownAction.received))
    // An empty connect segment is refused with 400 before the connect slug reaches the logic.
    val emptyConnect = send(deleteConnector, basicRequest.delete(at("clusters", "my-cluster", "connects", "", "connectors", "my-connector")), Right(()))
    assertEquals((400, None), (emptyConnect.code, emptyConnect.received))
    // Adds page -1 to the otherwise valid sample body; the decoder refuses it with 400, and the
    // logic never sees it.
    val negativePage = examples.connectorRequest.asJson.mapObject(_.add("page", (-1).asJson))
    val refused      = send(listConnectors, basicRequest.post(at("clusters", "my-cluster", "connectors")).body(negativePage.noSpaces), Right(page))
    assertEquals((400, None), (refused.code, refused.received))
    // The count endpoint is a GET, so a POST to the same path never reaches its logic.
    assertEquals(None, send(countAutorestartJobs, basicRequest.post(at("autorestart_jobs", "count")), Right(Natural(3))).received)
  }
}
