/**
 * The balls, in an array that is always exactly full.
 */
class BallHolder {
	Ball[] ball = new Ball[0];

	public void add(Ball b) {
		// Every add copies the whole array, so the length always equals the number of balls.
		Ball[] n = new Ball[ball.length + 1];
		System.arraycopy(ball, 0, n, 0, ball.length);
		n[ball.length] = b;
		ball = n;
	}

	/**
	 * Matches by identity and removes only the first match. A ball not held is ignored.
	 */
	public void remove(Ball b) {
		for (int k = 0; k < ball.length; k++)
			if (ball[k] == b) {
				Ball[] n = new Ball[ball.length - 1];
				System.arraycopy(ball, 0, n, 0, k);
				System.arraycopy(ball, k + 1, n, k, ball.length - k - 1);
				ball = n;
				return;
			}
	}
}
