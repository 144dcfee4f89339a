/**
 * The projectile motion of the ball.
 */
public final class Trajectory {

    public int x;
    public int y;
    private int startX;
    private int startY;
    public int speed;
    private int velocityY;
    public int power;
    public int step;
    public int angle;

    public final void setStart(int x, int y) {
        startX = x;
        startY = y;
        this.x = x;
        this.y = y;
    }

    public final void setLaunch(int angle, int power) {
        this.angle = angle;
        this.power = power;
    }

    public final void advance() {
        // x grows linearly with step; y adds step squared as gravity and halves the sum, so with
        // velocityY -10 at step 4, y = startY + (-40 + 16) / 2 = startY - 12.
        x = startX + speed * step;
        y = startY + (velocityY * step + step * step >> 1);
        step++;
    }

    /**
     * Splits power into the x and y speeds at angle, in degrees.
     */
    public final void computeVelocity() {
        DecimalNumber radians = DecimalNumber.toRadians(new DecimalNumber(angle));
        DecimalNumber dcos = DecimalNumber.cos(radians);
        DecimalNumber dsin = DecimalNumber.sin(radians);
        speed = (int) dcos.multiply(power).toLong();
        // Negated because screen y grows downward.
        velocityY = -(int) dsin.multiply(power).toLong();
    }
}
