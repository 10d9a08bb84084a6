/*
 * Describes two HTTP endpoints, using tapir, that list and replace the Kafka and schema-registry
 * ACLs of one Aiven service-account username pattern on a cluster. Both share the tagged base
 * endpoint and the same path, and differ only in method. GET returns an AivenListAclResponse. PUT
 * takes an AivenAclsCreateRequest body and answers with a bare 200. Each is wrapped by
 * EndPoint.definition with its own error outputs and given a sample input through withCurl. The
 * examples object supplies the documented body samples, and the same PUT payload is reused as the
 * PUT curl input.
 */
package io.alrelin.api.public

import io.alrelin.admin.api.common.EndPoint
import io.alrelin.api.public.acls.examples.{aivenAclsPutPayload, aivenListAclsResponse}
import io.alrelin.api.public.common.clusterSlugInPath
import io.alrelin.api.public.dtos.accounts.AivenListAclResponse
import io.alrelin.api.public.dtos.acls.{AivenAclCreatePayload, AivenAclsCreateRequest, AivenSRAclCreatePayload}
import io.alrelin.core.domain.clusters.values.ClusterSlug
import io.alrelin.core.service.platform.PlatformPermission
import io.alrelin.devtools.api.common.types.aiven.{
  AivenAclPermission,
  AivenAclResource,
  AivenSAUsernamePattern,
  AivenSRAclResource,
  AivenSchemaRegistryAclPermission
}
import io.alrelin.devtools.api.core.model.aiven.{AivenAcl, AivenSchemaRegistryAcl}
import sttp.model.StatusCode.Ok
import sttp.tapir.json.circe.jsonBody
import sttp.tapir.{EndpointInput, endpoint, oneOf, path, statusCode, stringToPath}

object acls {

  /**
   * Shared base, so every endpoint built from it carries the same "service-accounts" tag.
   */
  private val aclsEndpoint = endpoint
    .withTag("service-accounts")

  /**
   * Captures one path segment as AivenSAUsernamePattern, and the string given is the parameter
   * name shown in generated docs.
   */
  val aivenSAUsernamePatternInPath: EndpointInput.PathCapture[AivenSAUsernamePattern] = path[AivenSAUsernamePattern]("AivenSAUsernamePattern")
    .description("Aiven service account username pattern")

  /**
   * The input tuple follows the order of the path captures, cluster slug first and then username
   * pattern, so the withCurl sample must use that order too.
   */
  val listAivenAcls: EndPoint.EndpointDefinition[(ClusterSlug, AivenSAUsernamePattern), AivenListAclResponse] = EndPoint
    .definition(
      aclsEndpoint
        .in("clusters" / clusterSlugInPath / "service-accounts-aiven" / aivenSAUsernamePatternInPath / "acl")
        .get
        .out(statusCode(Ok))
        .out(
          jsonBody[AivenListAclResponse]
          .description("All ACLs created on an Aiven cluster.")
          .example(aivenListAclsResponse)
        )
        .name("get-aiven-acls-of-a-cluster")
        .description("Get Aiven ACLs of a cluster")
        .errorOut(
          oneOf(
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notAllowed(PlatformPermission.KafkaClustersAclRead),
            EndPoint.notFound("No cluster with this technical id exist"),
            EndPoint.badRequest("This cluster isn't an Aiven cluster.")
          )
        )
    )
    .withCurl((ClusterSlug("my-cluster"), AivenSAUsernamePattern("my-service-account")))

  /**
   * The body is added after the path, so the inputs form (ClusterSlug, AivenSAUsernamePattern,
   * AivenAclsCreateRequest), and moving the .in calls would change this tuple and the withCurl
   * argument. Its not-allowed error names both the ACL create and ACL delete permissions.
   */
  val putAivenAcl: EndPoint.EndpointDefinition[(ClusterSlug, AivenSAUsernamePattern, AivenAclsCreateRequest), Unit] = EndPoint
    .definition(
      aclsEndpoint
        .put
        .in("clusters" / clusterSlugInPath / "service-accounts-aiven" / aivenSAUsernamePatternInPath / "acl")
        .in(
          jsonBody[AivenAclsCreateRequest]
            .example(aivenAclsPutPayload)
        )
        .out(statusCode(Ok))
        .name("create-or-update-acls-for-a-given-aiven-service-account")
        .description("Create (or update) acls for a given Aiven service account")
        .errorOut(
          oneOf(
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notAllowed(PlatformPermission.KafkaClustersAclCreate, PlatformPermission.KafkaClustersAclDelete),
            EndPoint.notFound("No cluster with this technical id exist"),
            EndPoint.badRequest("This cluster isn't an Aiven cluster.")
          )
        )
    )
    .withCurl((ClusterSlug("my-cluster"), AivenSAUsernamePattern("my-username"), aivenAclsPutPayload))

  /**
   * Sample values that are attached to the JSON bodies as examples, with the PUT payload also
   * given to withCurl.
   */
  object examples {
    /**
     * The schema-registry set is passed by position as the second constructor argument, after the
     * named acls set.
     */
    val aivenListAclsResponse = AivenListAclResponse(
      acls = Set(
        AivenAcl(
          id          = "acl453f874ec16",
          permission  = "read",
          topic       = "topicA",
          username    = "bob"
        ),
        AivenAcl(
          id          = "acl453f874ec17",
          permission  = "read",
          topic       = "topicB",
          username    = "bob"
        )
      ),
      Set(
        AivenSchemaRegistryAcl(
          id          = "acl453f874ec16",
          permission  = "read",
          resource    = "Config:",
          username    = "bob"
        ),
        AivenSchemaRegistryAcl(
          id          = "acl453f874ec17",
          permission  = "write",
          resource    = "Subject: topicA-value",
          username    = "bob"
        )
      )
    )

    /**
     * Mixes a plain topic name with a pattern ending in "-*" so that both resource forms appear in
     * the docs.
     */
    val aivenAclsPutPayload = AivenAclsCreateRequest(
      acls = Set(
        AivenAclCreatePayload(
          permission  = AivenAclPermission.Read,
          resource    = AivenAclResource("topicA")
        ),
        AivenAclCreatePayload(
          permission  = AivenAclPermission.Write,
          resource    = AivenAclResource("topicB-*")
        )
      ),
      aivenSchemaRegistryAcl = Set(
        AivenSRAclCreatePayload(
          permission  = AivenSchemaRegistryAclPermission.SchemaRegistryRead,
          resource    = AivenSRAclResource("Config:")
        ),
        AivenSRAclCreatePayload(
          permission  = AivenSchemaRegistryAclPermission.SchemaRegistryWrite,
          resource    = AivenSRAclResource("Subject:topicA-value")
        )
      )
    )

  }
}
