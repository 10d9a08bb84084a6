/*
 * Declares the public HTTP API for users with tapir: creating or updating, reading, listing and
 * deleting a user, plus adding, replacing, removing, clearing and reading that user's resource
 * permissions, all keyed by email. Each value passes a tapir endpoint, built on the shared tagged
 * base, to EndPoint.definition. It then adds JSON bodies with examples, a success status, a name
 * and a oneOf group of error outputs from EndPoint helpers. Finally withCurl receives a sample
 * input whose shape matches the endpoint's inputs. The private examples object supplies values for
 * both documentation and curl. Nothing here handles requests; these values are definitions only.
 */
package io.alrelin.api.public

import cats.implicits.catsSyntaxOptionId
import io.alrelin.admin.api.common.EndPoint
import io.alrelin.admin.api.common.dtos.GroupId
import io.alrelin.api.public.dtos.User.*
import io.alrelin.api.public.dtos.groups.{GroupName, PublicGroupOfUser, Slug}
import io.alrelin.api.public.dtos.rbac.*
import io.alrelin.core.domain.*
import io.alrelin.core.domain.clusters.values.ClusterSlugOrWildcard
import io.alrelin.core.domain.permissions.RoleId
import io.alrelin.core.v3.repository.PublicTopicRoleId
import sttp.model.StatusCode.*
import sttp.tapir.*
import sttp.tapir.json.circe.jsonBody

object users {
  /**
   * Base for every endpoint below, so all of them appear under the "users" tag in generated
   * documentation.
   */
  private val usersEndpoint = endpoint
    .withTag("users")

  /**
   * Query-string form of the email input, read from an "email" parameter and decoded into
   * values.Email.
   */
  val emailInQuery = query[values.Email]("email").description("Email address of user")
  /**
   * Path segment decoded into values.Email. Each per-user route places it right after "users",
   * which makes the email the first input of those endpoints.
   */
  val emailInPath  = path[values.Email]("email").description("Email address of user")
  /**
   * Sample values used only for schema examples and curl generation; none of them is read when
   * serving requests.
   */
  private object examples {
    val emailJohnDoe       = values.Email("john.doe@acme.example")
    /**
     * This same value feeds both the body example and withCurl of upsertUser, so the documented
     * payload and the curl command show identical data.
     */
    val upsertUserRequest  = UpdateUserRequest("Doe".some, "John".some, values.Email("john.doe@acme.example"))
    val withAllDetailsAndGroup = PublicWithAllDetailsAndGroup(
      values.Email("john.doe@acme.example"),
      "John".some,
      "Doe".some,
      "John Doe",
      "https://www.gravatar.com/avatar/123".some,
      "+33600000000".some,
      "France".some,
      RoleId.Admin.some,
      Set(PublicGroupOfUser(GroupName("Admin"), Slug("admin"))).some
    )
    /**
     * The second entry passes None as its last argument, showing that this optional set of groups
     * can be absent in a listed user.
     */
    val withAllDetailsAndGroupList = List(
      withAllDetailsAndGroup,
      PublicWithAllDetailsAndGroup(
        values.Email("jane.doe@acme.example"),
        "Jane".some,
        "Doe".some,
        "Jane Doe",
        "https://www.gravatar.com/avatar/123".some,
        "+33600000000".some,
        "France".some,
        RoleId.Member.some,
        None
      )
    )

    /**
     * Permission grant on topics matching the pattern "finance-*" in cluster "my-cluster", with
     * the topicCreate and topicDelete roles. It serves as the request-body example for all three
     * body-carrying permission endpoints.
     */
    val resourcePermissionTopicOrder = ResourcePermissions.Topic(
      ClusterSlugOrWildcard("my-cluster"),
      "finance-*",
      Set(PublicTopicRoleId.unsafe(RoleId("topicCreate")), PublicTopicRoleId.unsafe(RoleId("topicDelete")))
    )
    val resourcePermissionTopicFinance = ResourcePermissions.Topic(
      ClusterSlugOrWildcard("my-cluster"),
      "finance-*",
      Set(PublicTopicRoleId.unsafe(RoleId("topicRead")))
    )

    /**
     * Example output for getUserPermission: a list holding one grant, plus a map from group id 42
     * to a list holding another grant.
     */
    val userPermissions = UserPermissions(
      List(resourcePermissionTopicOrder),
      Map(GroupId(42) -> List(resourcePermissionTopicFinance))
    )
  }

  /**
   * PUT /users, whose only input is the JSON body, so withCurl takes a bare UpdateUserRequest.
   * Success is 200 with an empty body.
   */
  val upsertUser = EndPoint
    .definition(
      usersEndpoint.put
        .in("users")
        .in(jsonBody[UpdateUserRequest].example(examples.upsertUserRequest))
        .out(emptyOutput.description("The user was created or updated"))
        .out(statusCode(Ok))
        .name("update-a-user")
        .description("Create or update a user in the organization")
        .errorOut(
          oneOf(
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated()
          )
        )
    )
    .withCurl(examples.upsertUserRequest)

  /**
   * GET /users/{email}. An unknown email maps to the notFound error output, and a match returns
   * the full user with groups.
   */
  val getUser = EndPoint
    .definition(
      usersEndpoint.get
        .in("users" / emailInPath)
        .out(
          jsonBody[PublicWithAllDetailsAndGroup]
            .example(examples.withAllDetailsAndGroup)
            .description("The user found")
        )
        .out(statusCode(Ok))
        .name("get-user")
        .description("Get a user by email")
        .errorOut(
          oneOf(
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notFound("No user found with this email")
          )
        )
    )
    .withCurl(examples.emailJohnDoe)

  /**
   * GET /users takes no inputs, so withCurl receives unit. The response is a JSON array of users.
   */
  val listUsers = EndPoint
    .definition(
      usersEndpoint.get
        .in("users")
        .out(
          jsonBody[List[PublicWithAllDetailsAndGroup]]
            .example(examples.withAllDetailsAndGroupList)
        )
        .out(statusCode(Ok))
        .name("get-the-list-of-users")
        .errorOut(
          oneOf(
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated()
          )
        )
    )
    .withCurl(())

  /**
   * DELETE /users/{email}, which answers 204 with no body on success.
   */
  val deleteUser = EndPoint
    .definition(
      usersEndpoint.delete
        .in("users" / emailInPath)
        .out(emptyOutput.description("The user was deleted"))
        .out(statusCode(NoContent))
        .name("delete-a-user")
        .description("Removes a user from the organization")
        .errorOut(
          oneOf(
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notFound("No user found with this email")
          )
        )
    )
    .withCurl(examples.emailJohnDoe)

  /**
   * PATCH /users/{email}/permissions. Its inputs are the path email followed by the JSON body, so
   * the curl sample is a tuple in that same order. Only this endpoint and putUserPermission
   * declare a badRequest output alongside a body.
   */
  val patchUserPermission = EndPoint
    .definition(
      usersEndpoint.patch
        .in("users" / emailInPath / "permissions")
        .in(jsonBody[List[ResourcePermissions]].example(List(examples.resourcePermissionTopicOrder)))
        .out(statusCode(NoContent))
        .name("add-user-permissions")
        .description("Add permissions to user")
        .errorOut(
          oneOf(
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notFound("No user found with this email"),
            EndPoint.badRequest()
          )
        )
    )
    .withCurl((examples.emailJohnDoe, List(examples.resourcePermissionTopicOrder)))

  /**
   * Same route, body and errors as patchUserPermission; only the PUT method and the name differ.
   */
  val putUserPermission = EndPoint
    .definition(
      usersEndpoint.put
        .in("users" / emailInPath / "permissions")
        .in(jsonBody[List[ResourcePermissions]].example(List(examples.resourcePermissionTopicOrder)))
        .out(statusCode(NoContent))
        .name("set-user-permissions")
        .description("Set permissions to user")
        .errorOut(
          oneOf(
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notFound("No user found with this email"),
            EndPoint.badRequest()
          )
        )
    )
    .withCurl((examples.emailJohnDoe, List(examples.resourcePermissionTopicOrder)))

  /**
   * DELETE on the same route, carrying a JSON body that lists permissions, with the same inputs
   * and curl tuple as the two endpoints above.
   */
  val deleteUserPermission = EndPoint
    .definition(
      usersEndpoint.delete
        .in("users" / emailInPath / "permissions")
        .in(jsonBody[List[ResourcePermissions]].example(List(examples.resourcePermissionTopicOrder)))
        .out(statusCode(NoContent))
        .name("delete-user-permissions")
        .description("Delete user's permissions")
        .errorOut(
          oneOf(
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notFound("No user found with this email"),
            EndPoint.badRequest()
          )
        )
    )
    .withCurl((examples.emailJohnDoe, List(examples.resourcePermissionTopicOrder)))

  /**
   * The literal "all" segment makes the route /users/{email}/permissions/all. It takes no body, so
   * the curl sample is just the email.
   */
  val deleteAllUserPermission = EndPoint
    .definition(
      usersEndpoint.delete
        .in("users" / emailInPath / "permissions" / "all")
        .out(statusCode(NoContent))
        .name("delete-all-user-permissions")
        .description("Delete all user's permissions")
        .errorOut(
          oneOf(
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notFound("No user found with this email"),
            EndPoint.badRequest()
          )
        )
    )
    .withCurl(examples.emailJohnDoe)

  /**
   * GET /users/{email}/permissions returns a UserPermissions JSON object with 200.
   */
  val getUserPermission = EndPoint
    .definition(
      usersEndpoint.get
        .in("users" / emailInPath / "permissions")
        .out(jsonBody[UserPermissions].example(examples.userPermissions))
        .out(statusCode(Ok))
        .name("get-user-permissions")
        .description("Get user's permissions")
        .errorOut(
          oneOf(
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notFound("No user found with this email")
          )
        )
    )
    .withCurl(examples.emailJohnDoe)
}
