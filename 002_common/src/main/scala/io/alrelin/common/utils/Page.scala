package io.alrelin.common.utils

import io.circe.Codec
import sttp.tapir.Schema

/**
 * One page of a listing: its items, its number (from 1), the number of pages, the page size and
 * the number of items in all pages.
 */
final case class Page[T](items: List[T], page: Int, totalPages: Int, perPage: Int, totalItems: Int) derives Codec.AsObject, Schema
