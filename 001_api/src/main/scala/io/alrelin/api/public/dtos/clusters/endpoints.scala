/*
 * Describes the tapir endpoints for managing the clusters of an organization: create, update,
 * delete, fetch by id, list by optional slug, a partial list with a filter, and a multipart JKS
 * import. Reusable inputs for the cluster id path segment, the slug query and the filter query are
 * defined once and shared. Inside v2, most endpoints extend base, which supplies the auth token
 * and the organizations/{id}/v2/clusters prefix. Each added input is appended to the input tuple
 * in the order it is declared, and the server logic receives the values in that order.
 */
package io.alrelin.api.public.dtos.clusters

import io.alrelin.admin.api.common.dtos.AuthToken
import io.alrelin.admin.api.common.{EndPoint, ErrorInfo, Parameters}
import io.alrelin.core.domain.clusters.values.{ClusterId, ClusterSlug}
import io.alrelin.core.domain.organization.OrganizationId
import sttp.model.StatusCode
import sttp.tapir.*
import sttp.tapir.json.circe.*

import java.util.UUID

object endpoints {

  /**
   * Sealed, so the encoder match over All and Accessible stays exhaustive when cases change.
   */
  sealed trait ClusterPartialListFilter
  /**
   * Both cases are singleton objects, so the patterns below match them by identity.
   */
  object ClusterPartialListFilter {
    object All        extends ClusterPartialListFilter
    object Accessible extends ClusterPartialListFilter
  }

  /**
   * A path segment that is not a UUID fails decoding before reaching ClusterId.
   */
  private val kafkaClusterIdInPath: EndpointInput.PathCapture[ClusterId] =
    ClusterId.wrapAll(
      path[UUID]("cluster_id")
        .description(
          "Id of the cluster"
        )
    )

  private val clusterSlugInQuery =
    // An absent parameter decodes to None, so getClusters lists every cluster.
    query[Option[ClusterSlug]]("technicalId")
      .description("Cluster name (previously named technicalId)")

  // Unknown filter values are ignored (decoded as None)
  private val clusterPartialListFilterInQuery =
    // The decode function lower-cases before matching, so "ALL" or "Accessible" are accepted,
    // while collect turns any other value into None.
    query[Option[String]]("filter")
      .description("Filter configuration: 'all' or 'accessible'. Default is set to 'accessible'")
      .map(_.map(_.toLowerCase()).collect {
        case "all"        => ClusterPartialListFilter.All
        case "accessible" => ClusterPartialListFilter.Accessible
      })(_.map {
        // Encoding always writes lower case, so a value decoded from "ALL" is written back as
        // "all".
        case ClusterPartialListFilter.All        => "all"
        case ClusterPartialListFilter.Accessible => "accessible"
      })

  object v2 {
    /**
     * Per the endpoint types below, the security input is an AuthToken and errors are ErrorInfo. A
     * path change here alters every endpoint except getPartialClusters.
     */
    private val base = EndPoint
      .endpointWithToken[OrganizationId]
      .in("organizations" / Parameters.organizationIdInPath / "v2" / "clusters")

    /**
     * Inputs arrive as (OrganizationId, body), and success answers 201 with the created cluster as
     * JSON.
     */
    val createCluster: Endpoint[AuthToken, (OrganizationId, CreateKafkaClusterRequestV2), ErrorInfo, KafkaClusterResponseV2, Any] =
      base.post
        .name("create-cluster")
        .description("Create a cluster inside a given organization")
        .in(jsonBody[CreateKafkaClusterRequestV2])
        .out(jsonBody[KafkaClusterResponseV2])
        .out(statusCode(StatusCode.Created))

    val updateCluster: Endpoint[AuthToken, (OrganizationId, ClusterId, UpdateKafkaClusterRequestV2), ErrorInfo, KafkaClusterResponseV2, Any] =
      // The id capture goes after base, so inputs arrive as (OrganizationId, ClusterId, body) in
      // that order.
      base
        .in(kafkaClusterIdInPath)
        .put
        .name("update-cluster")
        .description("Update a cluster inside a given organization")
        .in(jsonBody[UpdateKafkaClusterRequestV2])
        .out(jsonBody[KafkaClusterResponseV2])

    /**
     * Success answers 204 with an empty body.
     */
    val deleteCluster: Endpoint[AuthToken, (OrganizationId, ClusterId), ErrorInfo, Unit, Any] =
      base
        .in(kafkaClusterIdInPath)
        .delete
        .name("delete-cluster")
        .description("Delete a cluster inside a given organization")
        .out(emptyOutput)
        .out(statusCode(StatusCode.NoContent))

    val getCluster: Endpoint[AuthToken, (OrganizationId, ClusterId), ErrorInfo, KafkaClusterResponseV2, Any] =
      base
        .in(kafkaClusterIdInPath)
        .get
        .name("get-cluster-from-id")
        .description("Get a shared cluster of a given organization by its id")
        .out(jsonBody[KafkaClusterResponseV2])

    /**
     * Inputs arrive as (OrganizationId, Option[ClusterSlug]), and the result is a JSON array that
     * may be empty.
     */
    val getClusters: Endpoint[AuthToken, (OrganizationId, Option[ClusterSlug]), ErrorInfo, List[KafkaClusterResponseV2], Any] =
      base
        .in(clusterSlugInQuery)
        .get
        .name("get-cluster-from-technical-id")
        .description("Get all shared clusters for a given organization and technical id")
        .out(jsonBody[List[KafkaClusterResponseV2]])

    /**
     * Inputs arrive as (OrganizationId, slug, filter), with both query values optional and
     * independent.
     */
    val getPartialClusters: Endpoint[AuthToken, (OrganizationId, Option[ClusterSlug], Option[ClusterPartialListFilter]), ErrorInfo, List[KafkaClusterPartialResponseV2], Any] =
      // Built from EndPoint rather than base because "partial" sits between "v2" and "clusters",
      // which base cannot express.
      EndPoint
        .endpointWithToken[OrganizationId]
        .in("organizations" / Parameters.organizationIdInPath / "v2" / "partial" / "clusters")
        .in(clusterSlugInQuery)
        .in(clusterPartialListFilterInQuery)
        .get
        .name("get-partial-cluster")
        .description("Get all shared clusters (partial infos) for a given organization and technical id")
        .out(jsonBody[List[KafkaClusterPartialResponseV2]])

    /**
     * Resolves to POST organizations/{id}/v2/clusters/import-jks.
     */
    val importJks = base.in("import-jks").post
      .name("import-jks-file")
      .in(
        multipartBody[ImportJksRequest]
      )
      .out(jsonBody[ImportJksResponse])
  }

}
