package app.galbevo.luckywukong.entities;

/**
 * The answer to a token check. Only its HTTP status is read: a success means the session is valid.
 */
public class TokenValidEntity {
}
