/*
 * Declares the group-management HTTP API as tapir endpoint descriptions: group CRUD, membership by
 * user id or by email, and per-group resource permissions. Every endpoint starts from
 * groupsEndpoint, so it carries the "groups" tag and a path under "groups". Each is wrapped by
 * EndPoint.definition, whose result then gets a curl example through withCurl. The value passed to
 * withCurl has the endpoint's input type, which tapir builds as a tuple of the captured path
 * values and the JSON body in declaration order; literal segments add nothing to it. Error outputs
 * are picked per endpoint from the shared EndPoint.Errors variants, and sample bodies come from
 * the nested examples object.
 */
package io.alrelin.api.public

import io.alrelin.admin.api.common.EndPoint
import io.alrelin.admin.api.common.EndPoint.EndpointDefinition
import io.alrelin.admin.api.common.dtos.GroupId
import io.alrelin.api.public.dtos.groups._
import io.alrelin.api.public.dtos.rbac.ResourcePermissions
import io.alrelin.api.public.dtos.rbac.UserPermissions
import io.alrelin.core.domain.clusters.values.ClusterSlugOrWildcard
import io.alrelin.core.domain.values.Email
import io.alrelin.core.v3.repository.PublicTopicRoleId
import io.alrelin.libs.primitives.prelude.types.UserId
import sttp.model.StatusCode
import sttp.tapir._
import sttp.tapir.codec.refined.TapirCodecRefined
import sttp.tapir.json.circe._

/**
 * Mixes in TapirCodecRefined so codecs for refined types are in implicit scope when the path and
 * body inputs below are derived.
 */
object groups extends TapirCodecRefined {

  /**
   * Decodes the segment as an Int before wrapping it in UserId, so a non-integer segment such as
   * "abc" fails decoding; the reverse mapping unwraps the id when the endpoint is interpreted as a
   * client or rendered.
   */
  val userPath: EndpointInput.PathCapture[UserId] = path[Int]("userId").map(UserId.apply)(UserId.unwrap)
  /**
   * Public like userPath, so other endpoint objects can reuse both captures; the raw string goes
   * through Email.apply on decode and Email.unwrap on encode.
   */
  val emailPath                                   = path[String]("email").map(Email.apply)(Email.unwrap)
  /**
   * Captures a Slug but documents the segment under the name "groupId", so generated docs show
   * groupId for what handlers receive as a Slug.
   */
  private val slugPath                            = path[Slug]("groupId").description("id of the group")

  /**
   * Shared base for every endpoint here, which groups them under one tag in the generated
   * documentation.
   */
  private val groupsEndpoint = endpoint.withTag("groups")

  /**
   * The slug travels inside the JSON body here, so the input is the bare request and the curl
   * example is just examples.createGroup; success is 201 Created with no body.
   */
  val createGroup: EndpointDefinition[PublicCreateGroupRequest, Unit] =
    EndPoint.definition(
      groupsEndpoint.post
        .in("groups")
        .in(jsonBody[PublicCreateGroupRequest].example(examples.createGroup))
        .out(statusCode(StatusCode.Created))
        .name("create-a-group")
        .description(s"Create a new group in the organization")
        .errorOut(
          oneOf[EndPoint.Errors](
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notAllowed()
          )
        )
    )
      .withCurl(examples.createGroup)

  /**
   * The slug comes from the path and UpdateGroupRequest carries none, giving the (Slug,
   * UpdateGroupRequest) input in that order; the reply is 200 OK whether the group was created or
   * updated.
   */
  val upsertGroup: EndPoint.EndpointDefinition[(Slug, UpdateGroupRequest), Unit] =
    EndPoint
      .definition(
        groupsEndpoint.put
          .in("groups" / slugPath)
          .in(jsonBody[UpdateGroupRequest].example(examples.upsertGroup))
          .out(statusCode(StatusCode.Ok))
          .name("create-or-update-a-group")
          .description(s"Create or update a group in the organization")
          .errorOut(
            oneOf[EndPoint.Errors](
              EndPoint.internalServerError(),
              EndPoint.notAuthenticated(),
              EndPoint.notAllowed()
            )
          )
      )
      .withCurl((Slug("data-engineering"), examples.upsertGroup))

  /**
   * Unlike create and upsert it also declares a not-found error; calling out after errorOut is
   * fine because tapir keeps success and error outputs separate.
   */
  val deleteGroup: EndpointDefinition[Slug, Unit] =
    EndPoint
      .definition(
        groupsEndpoint
          .in("groups" / slugPath)
          .delete
          .name("delete-a-group")
          .description(s"Delete a group from the organization")
          .errorOut(
            oneOf[EndPoint.Errors](
              EndPoint.internalServerError(),
              EndPoint.notAuthenticated(),
              EndPoint.notFound(),
              EndPoint.notAllowed()
            )
          )
          .out(statusCode(StatusCode.NoContent).description("The group was deleted"))
      )
      .withCurl(Slug("data-engineering"))

  /**
   * Returns one PublicGroupResponse as JSON, or the not-found variant with its custom message when
   * no group has that slug.
   */
  val getGroup: EndpointDefinition[Slug, PublicGroupResponse] = EndPoint
    .definition(
      groupsEndpoint
        .in("groups" / slugPath)
        .get
        .out(jsonBody[PublicGroupResponse].description("The group matching the given slug"))
        .name("get-a-group")
        .description(s"Return a group by id with its users")
        .errorOut(
          oneOf[EndPoint.Errors](
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notFound("No group found with this slug"),
            EndPoint.notAllowed()
          )
        )
    )
    .withCurl(Slug("data-engineering"))

  /**
   * Has no inputs, so its input type is Unit and the curl example is the unit value ().
   */
  val getGroups: EndpointDefinition[Unit, List[PublicGroupResponse]] = EndPoint
    .definition(
      groupsEndpoint
        .in("groups")
        .get
        .out(jsonBody[List[PublicGroupResponse]].description("The list of groups"))
        .name("list-all-groups")
        .description(s"Return all groups of an organization")
        .errorOut(
          oneOf[EndPoint.Errors](
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notAllowed()
          )
        )
    )
    .withCurl(())

  /**
   * Marked deprecated in the docs; the email-based endpoint below covers the same action. Path
   * order gives the (Slug, UserId) tuple, e.g. (data-engineering, 42) for the curl example.
   */
  val addUserToGroup: EndPoint.EndpointDefinition[(Slug, UserId), Unit] = EndPoint
    .definition(
      groupsEndpoint
        .in("groups" / slugPath / "users" / userPath)
        .put
        .name("add-user-to-group-using-id")
        .description("Add a user to a group")
        .deprecated()
        .errorOut(
          oneOf[EndPoint.Errors](
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notAllowed(),
            EndPoint.notFound()
          )
        )
    )
    .withCurl((Slug("data-engineering"), UserId(42)))

  /**
   * Uses a separate literal segment "userEmail", so its path never overlaps the id-based "users"
   * one; this is the non-deprecated way to add a member.
   */
  val addUserWithEmailToGroup: EndPoint.EndpointDefinition[(Slug, Email), Unit] = EndPoint
    .definition(
      groupsEndpoint
        .in("groups" / slugPath / "userEmail" / emailPath)
        .put
        .name("add-user-to-group-using-email")
        .description("Add a user to a group")
        .errorOut(
          oneOf[EndPoint.Errors](
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notAllowed(),
            EndPoint.notFound()
          )
        )
    )
    .withCurl((Slug("data-engineering"), Email("user@company.example")))

  /**
   * Shares its path with addUserToGroup and differs only by method; it is likewise deprecated and
   * its error set omits not-found.
   */
  val removeUserFromGroup: EndPoint.EndpointDefinition[(Slug, UserId), Unit] =
    EndPoint
      .definition(
        groupsEndpoint
          .in("groups" / slugPath / "users" / userPath)
          .delete
          .name("remove-user-from-group-using-id")
          .description("Remove a user from a group")
          .deprecated()
          .errorOut(
            oneOf[EndPoint.Errors](
              EndPoint.internalServerError(),
              EndPoint.notAuthenticated(),
              EndPoint.notAllowed()
            )
          )
      )
      .withCurl((Slug("data-engineering"), UserId(42)))

  /**
   * DELETE counterpart of addUserWithEmailToGroup, declaring the same three errors as
   * removeUserFromGroup.
   */
  val removeUserWithEmailFromGroup: EndPoint.EndpointDefinition[(Slug, Email), Unit] =
    EndPoint
      .definition(
        groupsEndpoint
          .in("groups" / slugPath / "userEmail" / emailPath)
          .delete
          .name("remove-user-from-group-using-email")
          .description("Remove a user from a group")
          .errorOut(
            oneOf[EndPoint.Errors](
              EndPoint.internalServerError(),
              EndPoint.notAuthenticated(),
              EndPoint.notAllowed()
            )
          )
      )
      .withCurl((Slug("data-engineering"), Email("user@company.example")))

  /**
   * Adds the listed permissions to the group. This endpoint and the PUT and DELETE below share
   * path, body type and error set, and differ only by method, name and meaning; all answer 204 No
   * Content.
   */
  val patchGroupPermission: EndPoint.EndpointDefinition[(Slug, List[ResourcePermissions]), Unit] = EndPoint
    .definition(
      groupsEndpoint
        .patch
        .in("groups" / slugPath / "permissions")
        .in(jsonBody[List[ResourcePermissions]].example(List(examples.resourcePermissionTopicOrder)))
        .out(statusCode(StatusCode.NoContent))
        .name("add-group-permissions")
        .description(s"Add permissions to group")
        .errorOut(
          oneOf[EndPoint.Errors](
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notFound("No group found with this slug"),
            EndPoint.badRequest(),
            EndPoint.notAllowed()
          )
        )
    )
    .withCurl((examples.slugDataEngineering, List(examples.resourcePermissionTopicOrder)))

  /**
   * Per its description it sets the group's permissions to the given list, where the PATCH above
   * adds to them.
   */
  val putGroupPermission: EndPoint.EndpointDefinition[(Slug, List[ResourcePermissions]), Unit] = EndPoint
    .definition(
      groupsEndpoint
        .put
        .in("groups" / slugPath / "permissions")
        .in(jsonBody[List[ResourcePermissions]].example(List(examples.resourcePermissionTopicOrder)))
        .out(statusCode(StatusCode.NoContent))
        .name("set-group-permissions")
        .description(s"Set permissions to group")
        .errorOut(
          oneOf[EndPoint.Errors](
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notFound("No group found with this slug"),
            EndPoint.badRequest(),
            EndPoint.notAllowed()
          )
        )
    )
    .withCurl((examples.slugDataEngineering, List(examples.resourcePermissionTopicOrder)))

  /**
   * Takes a JSON body on DELETE naming the permissions to remove, so a client must be able to send
   * a body with this method.
   */
  val deleteGroupPermission: EndPoint.EndpointDefinition[(Slug, List[ResourcePermissions]), Unit] = EndPoint
    .definition(
      groupsEndpoint
        .delete
        .in("groups" / slugPath / "permissions")
        .in(jsonBody[List[ResourcePermissions]].example(List(examples.resourcePermissionTopicOrder)))
        .out(statusCode(StatusCode.NoContent))
        .name("delete-group-permissions")
        .description(s"Delete group's permissions")
        .errorOut(
          oneOf[EndPoint.Errors](
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notFound("No group found with this slug"),
            EndPoint.badRequest(),
            EndPoint.notAllowed()
          )
        )
    )
    .withCurl((examples.slugDataEngineering, List(examples.resourcePermissionTopicOrder)))

  /**
   * The literal "all" segment keeps this path distinct from deleteGroupPermission's; it takes no
   * body, so its input is just the Slug.
   */
  val deleteAllGroupPermission: EndPoint.EndpointDefinition[Slug, Unit] = EndPoint
    .definition(
      groupsEndpoint
        .delete
        .in("groups" / slugPath / "permissions" / "all")
        .out(statusCode(StatusCode.NoContent))
        .name("delete-all-group-permissions")
        .description(s"Delete all group's permissions")
        .errorOut(
          oneOf[EndPoint.Errors](
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notFound("No group found with this slug"),
            EndPoint.badRequest(),
            EndPoint.notAllowed()
          )
        )
    )
    .withCurl(examples.slugDataEngineering)

  /**
   * Reads the permission list back; its output example is the same Topic sample the write
   * endpoints use for their bodies.
   */
  val getGroupPermission: EndPoint.EndpointDefinition[Slug, List[ResourcePermissions]] = EndPoint
    .definition(
      groupsEndpoint
        .get
        .in("groups" / slugPath / "permissions")
        .out(jsonBody[List[ResourcePermissions]].example(List(examples.resourcePermissionTopicOrder)))
        .name("get-group-permissions")
        .description(s"Get group's permissions")
        .errorOut(
          oneOf[EndPoint.Errors](
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notFound("No group found with this slug"),
            EndPoint.notAllowed()
          )
        )
    )
    .withCurl(examples.slugDataEngineering)

  /**
   * Sample values used by the example() and withCurl calls above, so documentation and curl
   * snippets show matching data.
   */
  object examples {
    /**
     * Uses the slug "data-engineering", the same one the path-based curl examples use.
     */
    val createGroup = PublicCreateGroupRequest(
      GroupName("Data engineering"),
      Some(GroupDescription("Data department.")),
      Slug("data-engineering"),
      Some(List("data", "dataeng"))
    )

    /**
     * Same fields as createGroup minus the slug, which upsertGroup takes from the path.
     */
    val upsertGroup = UpdateGroupRequest(
      GroupName("Data engineering"),
      Some(GroupDescription("Data department.")),
      Some(List("data", "dataeng"))
    )

    /**
     * A Topic permission on cluster my-cluster for topics matching finance-* with two roles; it is
     * the single-element list sample for every permissions endpoint that has a body or JSON
     * output.
     */
    val resourcePermissionTopicOrder =
      ResourcePermissions.Topic(
        ClusterSlugOrWildcard("my-cluster"),
        "finance-*",
        Set(PublicTopicRoleId.unsafe("topicCreate"), PublicTopicRoleId.unsafe("topicDelete"))
      )
    /**
     * Read-only permission on the same cluster and pattern, used only inside userPermissions.
     */
    val resourcePermissionTopicFinance =
      ResourcePermissions.Topic(ClusterSlugOrWildcard("my-cluster"), "finance-*", Set(PublicTopicRoleId.unsafe("topicRead")))
    /**
     * Pairs a direct permission list with a resourcesGroup map from GroupId to permission lists;
     * here GroupId(42) maps to the read-only sample.
     */
    val userPermissions                = UserPermissions(
      List(resourcePermissionTopicOrder),
      resourcesGroup = Map(GroupId(42) -> List(resourcePermissionTopicFinance))
    )

    /**
     * Shared slug for the permissions endpoints' curl examples; the earlier endpoints build the
     * same Slug inline.
     */
    val slugDataEngineering: Slug = Slug("data-engineering")

  }

}
