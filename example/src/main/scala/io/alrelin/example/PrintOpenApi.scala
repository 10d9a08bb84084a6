/*
 * Builds one OpenAPI document from two lists of endpoints and prints it as YAML on standard
 * output. The entries of definitions are not endpoints themselves: each holds one in its endpoint
 * field, which main extracts, while the v2 cluster endpoints are listed as endpoints directly. The
 * document's paths come only from these lists, so an endpoint left out of both is absent from the
 * output.
 */
package io.alrelin.example

import io.alrelin.api.public.*
import io.alrelin.api.public.dtos.clusters.endpoints.v2
import io.alrelin.api.topics
import sttp.apispec.openapi.circe.yaml.*
import sttp.tapir.docs.openapi.OpenAPIDocsInterpreter

/**
 * Prints the OpenAPI document of every endpoint of the API, as YAML, with the curl sample and the
 * permission that each definition keeps.
 */
object PrintOpenApi {

  /**
   * Each entry must expose an endpoint field, which main reads; entries are grouped by the API
   * object that defines them.
   */
  val definitions = List(
    acls.listAivenAcls,
    acls.putAivenAcl,
    certificates.listCertificates,
    certificates.createCertificates,
    certificates.createCertificatesFromFile,
    certificates.deleteCertificate,
    certificates.bulkDeleteCertificate,
    certificates.tlsTest,
    clusters.getClusters,
    clusters.getCluster,
    clusters.deleteCluster,
    clusters.upsertCluster,
    datamasking.putPolicyEndpoint,
    datamasking.listPoliciesEndpoint,
    datamasking.removePolicyEndpoint,
    groups.createGroup,
    groups.upsertGroup,
    groups.deleteGroup,
    groups.getGroup,
    groups.getGroups,
    groups.addUserToGroup,
    groups.addUserWithEmailToGroup,
    groups.removeUserFromGroup,
    groups.removeUserWithEmailFromGroup,
    groups.patchGroupPermission,
    groups.putGroupPermission,
    groups.deleteGroupPermission,
    groups.deleteAllGroupPermission,
    groups.getGroupPermission,
    interceptors.getGatewayInfo,
    interceptors.listInterceptors,
    interceptors.listPlugins,
    interceptors.createInterceptor,
    interceptors.updateInterceptor,
    interceptors.getPlugin,
    interceptors.deleteInterceptor,
    users.upsertUser,
    users.getUser,
    users.listUsers,
    users.deleteUser,
    users.patchUserPermission,
    users.putUserPermission,
    users.deleteUserPermission,
    users.deleteAllUserPermission,
    users.getUserPermission,
    topics.listTopics,
    connectors.countAutorestartJobs,
    connectors.listConnectors,
    connectors.listConnects,
    connectors.listConnectorsClassOfConnect,
    connectors.listConnectorsClass,
    connectors.listConnectorPluginsOfConnect,
    connectors.listConnectorsOfConnect,
    connectors.autoRestart,
    connectors.restartConnectorsTask,
    connectors.performActionOnConnector,
    connectors.deleteConnector,
    connectors.listConnectorTopics,
    connectors.listConnectorTasks,
    connectors.validateConnectorConfiguration,
    connectors.getConnectorConfiguration
  )

  /**
   * Endpoints of the v2 cluster API, already plain endpoints, so they join the list without
   * unwrapping.
   */
  val tokenEndpoints =
    List(v2.createCluster, v2.updateCluster, v2.deleteCluster, v2.getCluster, v2.getClusters, v2.getPartialClusters, v2.importJks)

  def main(args: Array[String]): Unit =
    // The title and version given here are what the document's info section carries; args are
    // ignored.
    println(OpenAPIDocsInterpreter().toOpenAPI(definitions.map(_.endpoint) ++ tokenEndpoints, "Kafka platform API", "1.0").toYaml)
}
