// ═══════════════════════════════════════════════════════════════
//  DecimalNumber
//
//  Number stored as:  value = mantissa × 10^exponent
//
//  Provides addition, subtraction, multiplication, division by a
//  long, comparisons, sine, cosine and degree-to-radian conversion.
// ═══════════════════════════════════════════════════════════════
public final class DecimalNumber {

    // ── Constants ──────────────────────────────────────────────
    private static final DecimalNumber OVERFLOW         = new DecimalNumber(Long.MAX_VALUE, Long.MAX_VALUE);
    private static DecimalNumber PI = new DecimalNumber(3141592653589793238L, -18L);
    private static DecimalNumber ZERO=new DecimalNumber();
    private static DecimalNumber ONE=new DecimalNumber(1L);
    private static DecimalNumber TWO_PI=PI.multiply(2L);

    private long mantissa;
    private long exponent;
    /**
     * This is Long.MAX_VALUE / 100, so a mantissa below it times 10 stays within range with
     * margin.
     */
    private long LIMIT = 92233720368547758L; // below this a mantissa can be multiplied by 10 safely

    // ================= CONSTRUCTORS =================

    public DecimalNumber() { exponent = 0; mantissa = 0;}
    public DecimalNumber(long mantissa) {
        this.mantissa= mantissa;
        this.exponent = 0;
    }
    /**
     * Zero always gets exponent 0, so all zeros share one form.
     */
    private DecimalNumber(long mantissa, long exponent) {
        this.mantissa = mantissa;
        if (this.mantissa == 0)
        {
         this.exponent = 0;
        }
        else{
            this.exponent = exponent;}
    }
    private DecimalNumber(DecimalNumber copy) {
        this.mantissa = copy.mantissa;
        if (this.mantissa == 0)
        {
            exponent = 0;
        }
        else{
            this.exponent = copy.exponent;
        }
    }
    /**
     * Truncates toward zero; a large positive exponent can overflow the mantissa silently.
     */
    public final long toLong() {
        long exp = exponent;
        long mant = mantissa;

        while (exp != 0) {
            if (exp < 0) {
                mant /= 10;
                exp++;
            } else {
                mant *= 10;
                exp--;
            }
        }

        return mant;
    }
    // ================= PRIVATE ARITHMETIC =================

    /* Add a and b */
    private DecimalNumber add(DecimalNumber other) {
        /* Result:
            new DecimalNumber
        */
        // Make a copy so we do not touch the originals
        if (other.equalsValue(ZERO)) return new DecimalNumber(this);
        // Aligning works on local copies, so neither operand changes.
        long thisExp =  exponent;
        long otherExp = other.exponent;
        long thisManto = mantissa;
        long otherManto = other.mantissa;

        // Step 1: Align exponents
        while (thisExp != otherExp) {
            // Raises the larger-exponent mantissa while that is safe, otherwise cuts the other one
            // down, losing its lowest digit.
            if (thisExp > otherExp) {
                // Scale this mantissa up to match the other exponent
                // We do this multiplication only if it will not overflow
                // Otherwise, do the division on the other to lower acc.
                if (Math.abs(thisManto)<LIMIT) {
                    thisManto *= 10;
                    thisExp--;
                }
                else { otherManto = otherManto/10; otherExp++;}
            } else if (thisExp < otherExp) {
                // Scale the other mantissa up to match this exponent
                // Same overflow concerns
                if (Math.abs(otherManto)< LIMIT) {
                    otherManto *= 10;
                    otherExp--;
                }
                else
                {
                    thisManto = thisManto/10;
                    thisExp++;
                }
            }
        }
        // If the sum would overflow, reduce both by 10
        if ((thisManto > 0 && otherManto > Long.MAX_VALUE - thisManto) || (thisManto < 0 && otherManto < Long.MIN_VALUE - thisManto)) {
                thisManto /= 10;
                thisExp++;

                // Match both
                otherManto /= 10;
            }

        // If the sum still overflows after one rescale, the sentinel is returned.
        if ((thisManto > 0 && otherManto > Long.MAX_VALUE - thisManto)) 
            return new DecimalNumber(OVERFLOW);
        if ((thisManto < 0 && otherManto < Long.MIN_VALUE - thisManto))
                    return new DecimalNumber(OVERFLOW);
        // Step 2: Add the mantissas (same exponent now)
        long newManto = thisManto + otherManto;
        long newExp = thisExp;
        return new DecimalNumber(newManto, newExp);
    }

    /* a - b ... */
    private DecimalNumber subtract(DecimalNumber other) {
        // Subtracting zero returns a copy, so callers may change the result freely.
        if (other.equalsValue(ZERO)) return new DecimalNumber( mantissa, exponent);
        DecimalNumber negativeOther = new DecimalNumber(-other.mantissa, other.exponent);
        return add(negativeOther);
    }

    /* a × b ... */
    public final DecimalNumber multiply(long multiplier){
        return multiplyBy(new DecimalNumber(multiplier, 0));
    }
    /**
     * Works on local copies, so neither operand changes; shared inputs such as PI or a reused x
     * stay as they are.
     */
    private DecimalNumber multiplyBy(DecimalNumber other) {

        // Check zero
        if (other.equalsValue(ZERO) || equalsValue(ZERO)) 
            return new DecimalNumber(ZERO);

        // Check identity
        if (other.equalsValue(ONE)) 
            return new DecimalNumber(this); // multiplying by 1 = itself

        long thisManto = mantissa, thisExp = exponent;
        long otherManto = other.mantissa, otherExp = other.exponent;
        boolean thisIsNeg = thisManto < 0;
        if (thisIsNeg) thisManto = -thisManto;
        boolean otherIsNeg = otherManto < 0;
        if (otherIsNeg) otherManto = -otherManto;
        // If the product of the mantissas would overflow,
        // we reduce the larger mantissa by 10 and raise its exponent
        
            while (true) {
                if (otherManto > thisManto) {
                    if (Long.MAX_VALUE / thisManto < otherManto) {
                        otherManto = otherManto/10;
                        otherExp++;
                        continue;
                    }
                } else if (Long.MAX_VALUE / otherManto < thisManto) {
                    thisManto /= 10;
                    thisExp++;
                    continue;
                }
                break;
            }
        if (thisIsNeg) thisManto = -thisManto ;
        if (otherIsNeg) otherManto = -otherManto;
        // Add exponents 
        long newExp = thisExp+ otherExp;

        // multiply mantissas (values)
        long newmantissa = thisManto * otherManto;
        return new DecimalNumber(newmantissa, newExp);
    }

    /* a ÷ b by long division, digit by digit */
    private DecimalNumber divide(long divisor) 
    {
        DecimalNumber other = new DecimalNumber(divisor, 0);

        if (other.equalsValue(ONE)) 
        {
            return new DecimalNumber(this);
        }
                
        long selfExp = exponent;
        long otherExp = other.exponent;

        long divisorManto = other.mantissa;// will be modified in while
        // Division by zero yields the overflow sentinel, not an exception.
        if (divisorManto == 0) 
        {
            return new DecimalNumber(OVERFLOW);
        }

        long remainder = mantissa;// will be modified in while
        if (remainder == 0) 
        {
            return new DecimalNumber(ZERO);
        }
        
        long quotient = 0 ;
        // Stops when the remainder is zero or the quotient is about to overflow
        do {
            // Adds one decimal digit to the quotient per pass; 1/4 yields 0, 2, 25 with exponent
            // -2, giving 0.25.
            quotient = 10 * quotient + remainder / divisorManto;
            remainder = remainder  % divisorManto;
            if (remainder ==0) break;
            // Stops before another digit could overflow, truncating the result.
            if (Math.abs(quotient) > Long.MAX_VALUE /10 ) break;
            // When the remainder cannot take another *10, the divisor is scaled down instead,
            // trading precision for range.
            if (Math.abs(remainder) > Long.MAX_VALUE / 10) 
            {
                divisorManto= divisorManto/10;
                otherExp++;
            }
            else
            {
                remainder *= 10;
                selfExp--;
            }
        } while (true);
        DecimalNumber out=new DecimalNumber(quotient, selfExp-otherExp);
        // strip trailing zeros from the mantissa
        if (out.mantissa!=0){
            // Normalises, so 2500e-3 becomes 25e-1.
            while (out.mantissa%10==0)
            {
                out.mantissa/=10;out.exponent++;
            }
            
        }
        
        return out;
        
    }

    /* Comparisons */
     private boolean isGreaterThan(DecimalNumber other){
        long thisExp = exponent;
        long otherExp = other.exponent;
        long thisManto = mantissa;
        long otherManto = other.mantissa;

        // Step 1: Align exponents
        while (thisExp != otherExp) {
            if (thisExp > otherExp) {
                // Scale this mantissa up to match the other exponent
                // We do this multiplication only if it will not overflow
                // Otherwise, do the division on the other to lower acc.
                if (Math.abs(thisManto)<LIMIT) {
                    thisManto *= 10;
                    thisExp--;
                }
                else { otherManto = otherManto/10; otherExp++;}
            } else if (thisExp < otherExp) {
                // Scale the other mantissa up to match this exponent
                // Same overflow concerns
                if (Math.abs(otherManto)< LIMIT) {
                    otherManto *= 10;
                    otherExp--;
                }
                else
                {
                    thisManto = thisManto/10;
                    thisExp++;
                }
            }
        }
        if (thisManto > otherManto)  return true;
        return false;
    }
    private boolean isLessThan(DecimalNumber other){
        long thisExp = exponent;
        long otherExp = other.exponent;
        long thisManto = mantissa;
        long otherManto = other.mantissa;

        // Step 1: Align exponents
        while (thisExp != otherExp) {
            if (thisExp > otherExp) {
                // Scale this mantissa up to match the other exponent
                // We do this multiplication only if it will not overflow
                // Otherwise, do the division on the other to lower acc.
                if (Math.abs(thisManto)<LIMIT) {
                    thisManto *= 10;
                    thisExp--;
                }
                else { otherManto = otherManto/10; otherExp++;}
            } else if (thisExp < otherExp) {
                // Scale the other mantissa up to match this exponent
                // Same overflow concerns
                if (Math.abs(otherManto)< LIMIT) {
                    otherManto *= 10;
                    otherExp--;
                }
                else
                {
                    thisManto = thisManto/10;
                    thisExp++;
                }
            }
        }
        if (thisManto < otherManto)  return true;
        return false;
    }
    private boolean equalsValue(DecimalNumber other)
    {
        long thisExp = exponent;
        long otherExp = other.exponent;
        long thisManto = mantissa;
        long otherManto = other.mantissa;
        // Zero matches zero at any exponent; same-form values match without alignment.
        if ((thisManto == 0 && otherManto == 0) || (thisManto == otherManto && thisExp == otherExp)) return true;
        long diff = thisExp - otherExp;
        // Past 20 digits apart, alignment would lose all precision, so they are treated as
        // different.
        if (diff < -20 || diff > 20) return false; // too far apart, clearly different

        while (thisExp != otherExp) {
            if (thisExp > otherExp) {
                // Scale this mantissa up to match the other exponent
                // We do this multiplication only if it will not overflow
                // Otherwise, do the division on the other to lower acc (accuracy).
                if (Math.abs(thisManto)<LIMIT) {
                    thisManto *= 10;
                    thisExp--;
                }
                else { otherManto = otherManto/10; otherExp++;}
            } else if (thisExp < otherExp) {
                // Scale the other mantissa up to match this exponent
                // Same overflow concerns
                if (Math.abs(otherManto)< LIMIT) {
                    otherManto *= 10;
                    otherExp--;
                }
                else
                {
                    thisManto = thisManto/10;
                    thisExp++;
                }
            }
        }
        if (thisManto == otherManto) return true;
        return false;
    }
    /* negate */
    private DecimalNumber negate() { return new DecimalNumber(-mantissa, exponent); }

    // ============= TRIG FUNCTIONS =================
    /** sin(a) */
    public static DecimalNumber sin(DecimalNumber a) 
    {
        // Work in radians internally

        // Step 1: Subtract 2 PI until the angle is at most PI
        while (a.isGreaterThan(PI)) {
            a = a.subtract(TWO_PI);
        }

        // Step 2: Handle Negative angles
        while (a.isLessThan(PI.negate())) {
            a = a.add(TWO_PI);
        }

        DecimalNumber x  = a;
        // Each power is built from the last one, so only two multiplies are needed per term.
        DecimalNumber x3 = x.multiplyBy(x.multiplyBy(x));           
        DecimalNumber term3 = x3.divide(6); // 3! 
        DecimalNumber x5 = x.multiplyBy(x.multiplyBy(x3));        
        DecimalNumber term5  = x5.divide( 120); // 5!
        DecimalNumber x7 = x.multiplyBy(x.multiplyBy(x5));       
        DecimalNumber term7  = x7.divide( 5040); // 7!
        DecimalNumber x9 = x.multiplyBy(x.multiplyBy(x7));          
        DecimalNumber term9 = x9.divide(362880); // 9! 
        DecimalNumber x11  = x.multiplyBy(x.multiplyBy(x9));
        DecimalNumber term11  = x11.divide(39916800); // 11!

        // Taylor Series: x - x^3/3! + x^5/5! - x^7/7! + x^9/9! - x^11/11!
        DecimalNumber result = x
                .subtract(term3)
                .add( term5)
                .subtract(term7)
                .add( term9)
                .subtract( term11);

        // Snap results close to -1 or 1 to exactly -1 or 1
        DecimalNumber epsilon = new DecimalNumber(-999999L, -6L);
        if (result.isLessThan(epsilon))
            return new DecimalNumber(-1L);
        DecimalNumber correct1 =new DecimalNumber(999999L, -6L);
        if (result.isGreaterThan(correct1))
            return new DecimalNumber(1L);
        // Zero range: -0.0005 to +0.0005
        if (result.isGreaterThan(new DecimalNumber(-5L,-4L)) && result.isLessThan(new DecimalNumber(5L,-4L)))
            return new DecimalNumber(0L);

        return result;
    }

    /** cos(a) */
    public static DecimalNumber cos(DecimalNumber a) {
        // Step 1: Reduce angle to avoid Taylor divergence on huge inputs
        while (a.isGreaterThan(PI)) {
            a = a.subtract(TWO_PI);
        }
        while (a.isLessThan(PI.negate())) {
            a = a.add(TWO_PI);
        }

        // Taylor series: 1 - x^2/2! + x^4/4! - x^6/6! + x^8/8! - x^10/10!
        DecimalNumber x2 = a.multiplyBy(a);
        DecimalNumber term2 = x2.divide(2);     // 2!
        DecimalNumber x4 = x2.multiplyBy(x2);
        DecimalNumber term4 = x4.divide(24);    // 4!
        DecimalNumber x6 = x2.multiplyBy(x4);
        DecimalNumber term6 = x6.divide(720);   // 6!
        DecimalNumber x8 = x4.multiplyBy(x4);
        DecimalNumber term8 = x8.divide(40320); // 8!
        DecimalNumber x10 = x8.multiplyBy(x2);
        DecimalNumber term10 = x10.divide(3628800); // 10!

        DecimalNumber result = new DecimalNumber(1L)
                .subtract(term2)
                .add(term4)
                .subtract(term6)
                .add(term8)
                .subtract(term10);

        // Same clamping as sin — same reason, same tolerance
        DecimalNumber epsilon = new DecimalNumber(-999999L, -6L);
        if (result.isLessThan(epsilon))
            return new DecimalNumber(-1L);
        DecimalNumber correct1  = new DecimalNumber(999999L, -6L);
        if (result.isGreaterThan(correct1))
            return new DecimalNumber(1L);
        
        if (result.isGreaterThan(new DecimalNumber(-5L,-4L)) && result.isLessThan(new DecimalNumber(5L,-4L)))
            return new DecimalNumber(0L);
            
        return result;
    }
    
    //============ OTHERS =================
    public static DecimalNumber toRadians(DecimalNumber degrees){
        // radians = degrees × PI / 180
        return degrees.multiplyBy(PI)
                      .divide(180);
    }

}
