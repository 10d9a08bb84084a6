/*
 * Describes three tapir HTTP endpoints for data-masking policies (upsert, list and delete), all
 * under the shared prefix data-masking/api/policies and each passed through definition. Inputs are
 * decoded as PolicyName path segments or JSON bodies via circe.
 */
package io.alrelin.api.public

import io.alrelin.api.public.dtos.datamasking.{PolicyDto, PolicyWithNameDto}
import io.alrelin.admin.api.common.EndPoint.*
import io.alrelin.devtools.api.common.types.datamasking.PolicyName
import sttp.tapir.*
import sttp.tapir.json.circe.*

object datamasking {

  /**
   * Every endpoint here starts from this prefix, so changing it moves all three routes.
   */
  private val baseEndpoint =
    endpoint.in("data-masking" / "api")

  /**
   * One PUT to policies/{policy} covers both create and update, and only this endpoint also
   * declares businessError.
   */
  val putPolicyEndpoint =
    definition {
      baseEndpoint
        .in("policies")
        .put
        .name("create-or-update-a-policy")
        .in(path[PolicyName]("policy"))
        .in(jsonBody[PolicyDto])
        .out(statusCode(sttp.model.StatusCode.Ok)) // success code
        .errorOut(oneOf(internalServerError(), notAuthenticated(), notFound(), badRequest(), businessError()))
    }

  /**
   * Takes no path parameter and returns every policy as a JSON array of PolicyWithNameDto.
   */
  val listPoliciesEndpoint = definition {
    baseEndpoint
      .in("policies")
      .get
      .name("list-policies")
      .description("List policies")
      .out(jsonBody[List[PolicyWithNameDto]])
      .errorOut(oneOf(internalServerError(), notAuthenticated(), notFound(), badRequest()))
  }

  /**
   * Same path shape as the PUT, but with no request body.
   */
  val removePolicyEndpoint =
    definition {
      baseEndpoint
        .in("policies")
        .in(path[PolicyName]("policy"))
        .delete
        .name("delete-a-policy")
        .description("Delete a policy")
        .out(statusCode(sttp.model.StatusCode.Ok)) // success code
        .errorOut(oneOf(internalServerError(), notAuthenticated(), notFound(), badRequest()))
    }

}
