/*
 * Declares the public HTTP contract for a cluster's gateway: its version, its interceptors and the
 * plugins it offers. Each value is a tapir endpoint description. It starts from one tagged base
 * endpoint and one of three cluster-scoped path prefixes, and is wrapped by EndPoint.definition
 * with a fixed set of error variants and a curl sample. The three endpoints that change
 * interceptors also call requirePlatformPermission with PlatformGatewayEdit, while the four read
 * endpoints do not. The nested examples object supplies the sample bodies used both in the
 * documentation and in the curl samples.
 */
package io.alrelin.api.public

import io.circe.Json
import io.alrelin.admin.api.common.EndPoint
import io.alrelin.core.domain.clusters.values.ClusterSlug
import io.alrelin.core.service.platform.PlatformPermission.PlatformGatewayEdit
import io.alrelin.devtools.api.core.model.gateway.{Interceptor, Plugin, PluginWithReadme, UpdateInterceptor}
import sttp.model.StatusCode
import sttp.tapir.json.circe.jsonBody
import sttp.tapir._

object interceptors {

  /**
   * Every endpoint below derives from this base, so all of them are grouped under the
   * "interceptors" tag in generated documentation.
   */
  private val interceptorsEndpoint = endpoint.withTag("interceptors")

  /**
   * The prefix is clusters/{cluster slug}/interceptors, so the slug is the first input of every
   * endpoint built on it. The curl tuples below therefore always start with a ClusterSlug.
   */
  private val interceptorsWithCluster =
    interceptorsEndpoint.in("clusters" / common.clusterSlugInPath / "interceptors")

  /**
   * Same cluster-scoped shape as the interceptors prefix, ending in /plugins. Both plugin
   * endpoints share it, so they take the cluster slug as their first input.
   */
  private val interceptorPluginsWithCluster =
    interceptorsEndpoint.in("clusters" / common.clusterSlugInPath / "plugins")

  /**
   * The resulting path is clusters/{slug}/gateway/info. It is used only by getGatewayInfo.
   */
  private val gatewayInfoWithCluster =
    interceptorsEndpoint.in("clusters" / common.clusterSlugInPath / "gateway" / "info")

  /**
   * Answers 200 with the gateway version as a JSON string, such as "3.0.0". A missing cluster maps
   * to not found, and a cluster that is not a gateway cluster maps to bad request. No platform
   * permission is required, so the only input is the slug passed to withCurl.
   */
  val getGatewayInfo = EndPoint
    .definition(
      gatewayInfoWithCluster.get
        .out(statusCode(StatusCode.Ok))
        .out(
          jsonBody[String]
            .description("Version of the Gateway.")
            .example("3.0.0")
        )
        .name("get-gateway-info")
        .description("Get Gateway Info")
        .errorOut(
          oneOf[EndPoint.Error](
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notAllowed(),
            EndPoint.notFound("No cluster with this technical id exist"),
            EndPoint.badRequest("The cluster is not a valid gateway cluster")
          )
        )
    )
    .withCurl(ClusterSlug("my-cluster"))

  /**
   * Returns the whole interceptor collection of the cluster as a JSON array decoded into a Set.
   * The documented sample is the full examples.interceptors set. This endpoint uses the same five
   * error variants as the other read endpoints.
   */
  val listInterceptors = EndPoint
    .definition(
      interceptorsWithCluster.get
        .out(statusCode(StatusCode.Ok))
        .out(
          jsonBody[Set[Interceptor]]
            .description("All interceptors created on the cluster.")
            .example(examples.interceptors)
        )
        .name("get-interceptors")
        .description("Get interceptors")
        .errorOut(
          oneOf[EndPoint.Error](
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notAllowed(),
            EndPoint.notFound("No cluster with this technical id exist"),
            EndPoint.badRequest("The cluster is not a valid gateway cluster")
          )
        )
    )
    .withCurl(ClusterSlug("my-cluster"))

  /**
   * The example maps each PluginWithReadme through toPlugin. The list endpoint declares
   * Set[Plugin], so its sample must use that type rather than the readme-carrying one that
   * getPlugin returns.
   */
  val listPlugins = EndPoint
    .definition(
      interceptorPluginsWithCluster.get
        .out(statusCode(StatusCode.Ok))
        .out(
          jsonBody[Set[Plugin]]
            .description("All plugins available on the cluster.")
            .example(examples.plugins.map(_.toPlugin))
        )
        .name("get-plugins")
        .description("Get plugins")
        .errorOut(
          oneOf[EndPoint.Error](
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notAllowed(),
            EndPoint.notFound("No cluster with this technical id exist"),
            EndPoint.badRequest("The cluster is not a valid gateway cluster")
          )
        )
    )
    .withCurl(ClusterSlug("my-cluster"))

  /**
   * POST to the interceptors prefix with an Interceptor JSON body. It answers 201 with no body and
   * needs PlatformGatewayEdit. It is the only endpoint here that also declares a business error,
   * for an interceptor that already exists. Inputs run in declaration order, so the curl tuple is
   * (slug, interceptor).
   */
  val createInterceptor = EndPoint
    .definition(
      interceptorsWithCluster.post
        .out(statusCode(StatusCode.Created))
        .name("create-an-interceptor")
        .description("Create an Interceptor")
        .errorOut(
          oneOf[EndPoint.Error](
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notAllowed(),
            EndPoint.businessError("The interceptor already exist"),
            EndPoint.notFound("No cluster with this technical id exist"),
            EndPoint.badRequest("The cluster is not a valid gateway cluster")
          )
        )
        .in(
          jsonBody[Interceptor]
            .description("The interceptor to create.")
            .example(examples.interceptors.head)
        )
    )
    .requirePlatformPermission(PlatformGatewayEdit)
    .withCurl((ClusterSlug("my-cluster"), examples.interceptors.head))

  /**
   * PUT to interceptors/{interceptorName} with an UpdateInterceptor body, which carries no name of
   * its own because the name comes from the path. It answers 204. The path parameter is added
   * before the body, so the input tuple is (slug, name, body), which is the order the curl sample
   * follows.
   */
  val updateInterceptor = EndPoint
    .definition(
      interceptorsWithCluster.put
        .in(path[String]("interceptorName"))
        .out(statusCode(StatusCode.NoContent))
        .name("update-an-interceptor")
        .description("Update an Interceptor")
        .errorOut(
          oneOf[EndPoint.Error](
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notAllowed(),
            EndPoint.notFound("No cluster with this technical id exist"),
            EndPoint.badRequest("The cluster is not a valid gateway cluster")
          )
        )
        .in(
          jsonBody[UpdateInterceptor]
            .description("The interceptor to update.")
            .example(examples.updateInterceptor)
        )
    )
    .requirePlatformPermission(PlatformGatewayEdit)
    .withCurl((ClusterSlug("my-cluster"), "name", examples.updateInterceptor))

  /**
   * Adds {pluginId} after the plugins prefix. Placing .in before .get does not change the request,
   * since tapir combines inputs regardless of where the method is set. The curl sample's id
   * matches the id of the single entry in examples.plugins, so the sample request and the sample
   * response describe the same plugin.
   */
  val getPlugin = EndPoint
    .definition(
      interceptorPluginsWithCluster.in(path[String]("pluginId")).get
        .out(statusCode(StatusCode.Ok))
        .out(
          jsonBody[PluginWithReadme]
            .description("Get a specific plugin available on the cluster.")
            .example(examples.plugins.head)
        )
        .name("get-a-plugin")
        .description("Get a plugin")
        .errorOut(
          oneOf[EndPoint.Error](
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notAllowed(),
            EndPoint.notFound("No cluster with this technical id exist"),
            EndPoint.badRequest("The cluster is not a valid gateway cluster")
          )
        )
    )
    .withCurl((ClusterSlug("my-cluster"), "io.alrelin.gateway.interceptor.chaos.SimulateSlowProducersConsumersPlugin"))

  /**
   * DELETE on interceptors/{interceptorName}, gated by PlatformGatewayEdit. No output is declared,
   * so a successful response has no body. The curl tuple is (slug, name).
   */
  val deleteInterceptor = EndPoint
    .definition(
      interceptorsWithCluster
        .in(path[String]("interceptorName"))
        .delete
        .name("delete-a-plugin")
        .description("Delete a plugin")
        .errorOut(
          oneOf[EndPoint.Error](
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notAllowed(),
            EndPoint.notFound("No cluster with this technical id exist"),
            EndPoint.badRequest("The cluster is not a valid gateway cluster")
          )
        )
    )
    .requirePlatformPermission(PlatformGatewayEdit)
    .withCurl((ClusterSlug("my-cluster"), "name"))

  /**
   * Sample values used only for documentation and curl generation. They are reused by several
   * endpoints, so changing one changes every place that refers to it.
   */
  object examples {
    /**
     * Positional third argument is the JSON config object. Unlike Interceptor, the value carries
     * no name because the update endpoint reads it from the path.
     */
    val updateInterceptor: UpdateInterceptor = UpdateInterceptor(
      pluginClass = "io.alrelin.gateway.interceptor.EncryptPlugin",
      priority = 50,
      Json.obj(("topic", Json.fromString("topicName")))
    )
    /**
     * The entries differ in at least one field, such as priority 51 against 52, so the Set keeps
     * all three. The create endpoint and its curl sample use the head of this set as a single
     * Interceptor.
     */
    val interceptors = Set[Interceptor](
      Interceptor(
        name = "myEncryptionInterceptor",
        pluginClass = "io.alrelin.gateway.interceptor.EncryptPlugin",
        priority = 50,
        config = Json.obj(("topic", Json.fromString("topicName")))
      ),
      Interceptor(
        name = "myInjectHeaderInterceptor",
        pluginClass = "io.alrelin.gateway.interceptor.DynamicHeaderInjectionPlugin",
        priority = 51,
        config = Json.obj(("topic", Json.fromString("topicName")))
      ),
      Interceptor(
        name = "myInjectHeaderInterceptor",
        pluginClass = "io.alrelin.gateway.interceptor.DynamicHeaderInjectionPlugin",
        priority = 52,
        config = Json.obj(("topic", Json.fromString("topicName")))
      )
    )
    /**
     * Holds one plugin whose id equals its pluginClass. The fields map holds metadata keys of the
     * same kind as the front-matter block at the top of the readme. The readme uses a
     * margin-prefixed triple-quoted string, so stripMargin removes everything up to and including
     * each leading | and leaves plain Markdown. Table rows start with ||, so one bar survives
     * stripping as the table delimiter.
     */
    val plugins = Set[PluginWithReadme](
      PluginWithReadme(
        pluginClass = "io.alrelin.gateway.interceptor.chaos.SimulateSlowProducersConsumersPlugin",
        id = "io.alrelin.gateway.interceptor.chaos.SimulateSlowProducersConsumersPlugin",
        fields = Map(
          "parent" -> "Console",
          "license" -> "enterprise",
          "description" -> "Validate your application behaves correctly when broker errors occur.",
          "title" -> "Broker errors",
          "version" -> "1.0.1-SNAPSHOT"
        ),
        readme = """---
                   |version: 1.0.1-SNAPSHOT
                   |title: Broker errors
                   |description: Validate your application behaves correctly when broker errors occur.
                   |parent: chaos
                   |license: enterprise
                   |---
                   |
                   |## What is Broken broker chaos?
                   |
                   |This interceptor inject intermittent errors in client connections to brokers that are consistent with broker side  issues. 
                   |
                   |This only works on Produce requests and Fetch requests.
                   |
                   |## Configuration
                   |
                   || config        | type | description                                                                                                                                                                     |
                   ||:--------------|------|:--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------|
                   || rateInPercent | int  | The percentage of requests that will result in a broker not available response                                                                                                  |
                   || errorMap      | Map  | Map of ApiKeys and Error you want to response, not required.Default errorMap when errorMap is not configured:FETCH: UNKNOWN_SERVER_ERRORPRODUCE: CORRUPT_MESSAGE |
                   |
                   |## Possible Error for Api Key
                   |
                   |### [FETCH](https://github.com/apache/kafka/blob/trunk/clients/src/main/java/org/apache/kafka/common/requests/FetchResponse.java#L48-L65):
                   |
                   |- OFFSET_OUT_OF_RANGE
                   |- TOPIC_AUTHORIZATION_FAILED
                   |- REPLICA_NOT_AVAILABLE
                   |- NOT_LEADER_OR_FOLLOWER
                   |- FENCED_LEADER_EPOCH
                   |- UNKNOWN_LEADER_EPOCH
                   |- UNKNOWN_TOPIC_OR_PARTITION
                   |- KAFKA_STORAGE_ERROR
                   |- UNSUPPORTED_COMPRESSION_TYPE
                   |- CORRUPT_MESSAGE
                   |- UNKNOWN_TOPIC_ID
                   |- FETCH_SESSION_TOPIC_ID_ERROR,
                   |- INCONSISTENT_TOPIC_ID,
                   |- UNKNOWN_SERVER_ERROR
                   |
                   |### [PRODUCE](https://github.com/apache/kafka/blob/trunk/clients/src/main/java/org/apache/kafka/common/requests/ProduceResponse.java#L39-L53):
                   |
                   |- CORRUPT_MESSAGE,
                   |- UNKNOWN_TOPIC_OR_PARTITION,
                   |- NOT_LEADER_OR_FOLLOWER,
                   |- INVALID_TOPIC_EXCEPTION,
                   |- RECORD_LIST_TOO_LARGE,
                   |- NOT_ENOUGH_REPLICAS,
                   |- NOT_ENOUGH_REPLICAS_AFTER_APPEND,
                   |- INVALID_REQUIRED_ACKS,
                   |- TOPIC_AUTHORIZATION_FAILED,
                   |- UNSUPPORTED_FOR_MESSAGE_FORMAT,
                   |- INVALID_PRODUCER_EPOCH,
                   |- CLUSTER_AUTHORIZATION_FAILED,
                   |- TRANSACTIONAL_ID_AUTHORIZATION_FAILED,
                   |- INVALID_RECORD
                   |
                   |## Example
                   |
                   |```yaml
                   |    name: myBrokenBrokerChaosInterceptor
                   |    pluginClass: io.alrelin.gateway.interceptor.BrokenBrokerChaosPlugin
                   |    priority: 100
                   |    config:
                   |      - key: rateInPercent
                   |        value: 100
                   |      - key: errorMap
                   |        value:
                   |          FETCH: UNKNOWN_SERVER_ERROR
                   |          PRODUCE: CORRUPT_MESSAGE
                   |```""".stripMargin
      )
    )
  }
}
