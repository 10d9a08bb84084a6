/*
 * Defines the HTTP contract for listing a cluster's topics: JSON request and response shapes with
 * circe codecs and tapir schemas, plus one POST endpoint under clusters/{slug}/topics. The circe
 * and tapir configurations share the "type" discriminator, so encoded JSON and documented schemas
 * agree. The endpoint reads a TopicListRequest body, answers 200 with a Page of TopicResponse, and
 * maps failures to one of several error outputs. The example values feed both the documented
 * bodies and the generated curl sample.
 */
package io.alrelin.api

import io.circe.derivation.Configuration
import io.circe.derivation.ConfiguredCodec
import io.alrelin.admin.api.common.EndPoint
import io.alrelin.api.public.common.clusterSlugInPath
import io.alrelin.common.utils.Page
import io.alrelin.core.domain.clusters.values.ClusterSlug
import io.alrelin.core.domain.clusters.values.Color
import io.alrelin.core.service.platform.PlatformPermission
import io.alrelin.devtools.api.common.types.tag.TagId
import io.alrelin.devtools.api.common.types.tag.TagName
import sttp.tapir.Schema
import sttp.tapir.endpoint
import sttp.tapir.statusCode
import sttp.tapir.stringToPath
import sttp.tapir.json.circe.jsonBody
import sttp.tapir.oneOf
import sttp.model.StatusCode

object topics {

  private val typeField: String = "type"
  /**
   * withDefaults lets absent JSON fields take the case class defaults, so a body of {} decodes to
   * page 1, perPage 20 and no search.
   */
  given circeConfig: Configuration = Configuration.default.withDefaults.withDiscriminator(typeField)

  /**
   * Uses the same discriminator name as circeConfig so generated schemas describe the JSON that
   * circe actually writes.
   */
  given tapirConfig: sttp.tapir.generic.Configuration =
    sttp.tapir.generic.Configuration.default.withDiscriminator(typeField)

  case class TagInfo(id: TagId, name: TagName, color: Color) derives ConfiguredCodec

  object TagInfo {
    given schema: Schema[TagInfo] = Schema.derived
  }

  /**
   * A page of the topics of a cluster, those whose name contains search when it is given.
   */
  case class TopicListRequest(page: Int = 1, perPage: Int = 20, search: Option[String] = None) derives ConfiguredCodec

  object TopicListRequest {
    given schema: Schema[TopicListRequest] = Schema.derived
  }

  case class TopicResponse(name: String, tags: List[TagInfo]) derives ConfiguredCodec

  object TopicResponse {
    given schema: Schema[TopicResponse] = Schema.derived
  }

  val topicEndpoint = endpoint.withTag("topic")

  /**
   * Every topic route hangs off clusters/{slug}/topics, with the slug decoded by
   * clusterSlugInPath.
   */
  val topicWithCluster = topicEndpoint.in("clusters" / clusterSlugInPath / "topics")

  /**
   * Listing is a POST so paging and search travel in the JSON body rather than the query string.
   */
  val listTopics = EndPoint
    .definition(
      topicWithCluster.post
        .in(jsonBody[TopicListRequest].example(examples.topicListRequest))
        .out(statusCode(StatusCode.Ok))
        .out(jsonBody[Page[TopicResponse]].example(examples.topicPageExample))
        .name("list-topic-on-a-kafka-cluster")
        .description("List topic on a kafka cluster")
        .errorOut(
          oneOf(
            EndPoint.notFound("No cluster with this technical id exist"),
            EndPoint.badRequest(),
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notAllowed(PlatformPermission.KafkaTopicsRead)
          )
        )
    )
    .withCurl(ClusterSlug("my-cluster") -> examples.topicListRequest)

  object examples {
    /**
     * Only search is set; page and perPage come from the defaults, 1 and 20.
     */
    val topicListRequest: TopicListRequest = TopicListRequest(search = Some("orders"))

    val topicPageExample: Page[TopicResponse] =
      Page(List(TopicResponse("orders", List(TagInfo(TagId(1), TagName("finance"), Color("#00ff00"))))), 1, 1, 20, 1)
  }
}
