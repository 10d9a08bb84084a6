package io.alrelin.core.domain.cluster

import io.circe.Codec
import sttp.tapir.Schema

/**
 * The AWS credentials of a cluster that authenticates with IAM.
 */
final case class AmazonSecurity(accessKeyId: String, secretKey: String) derives Codec.AsObject, Schema
