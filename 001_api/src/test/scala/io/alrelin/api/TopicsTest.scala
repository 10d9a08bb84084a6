/*
 * Sends the topic listing endpoint its curl sample and then a bare JSON object. It checks the page
 * that comes back and which request values get defaults.
 */
package io.alrelin.api

import io.alrelin.api.Served.*
import io.alrelin.api.topics.*
import io.alrelin.core.domain.clusters.values.ClusterSlug
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import sttp.client3.basicRequest

class TopicsTest {

  @Test def topicsAnswerTheirCurlSample(): Unit = {
    val listed = assertRoundTrip(listTopics, "POST /clusters/my-cluster/topics", (ClusterSlug("my-cluster"), examples.topicListRequest), examples.topicPageExample, 200)
    val topic  = listed.json.hcursor.downField("items").downN(0)
    assertEquals(Right("finance"), topic.downField("tags").downN(0).get[String]("name"))
    assertEquals(Right(1), listed.json.hcursor.get[Int]("totalItems"))
  }

  @Test def anEmptyListRequestTakesItsDefaults(): Unit = {
    val listed = send(listTopics, basicRequest.post(at("clusters", "my-cluster", "topics")).body("{}"), Right(examples.topicPageExample))
    // An empty body object decodes with 1 and 20 as its first two values and None as its third,
    // next to the cluster slug from the path.
    assertEquals(Some((ClusterSlug("my-cluster"), TopicListRequest(1, 20, None))), listed.received)
  }
}
