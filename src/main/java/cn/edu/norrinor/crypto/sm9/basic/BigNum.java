/*
 * Implements fixed-width 256-bit unsigned integers for modular arithmetic, stored as eight 32-bit
 * words in longs with big[0] least significant. Plain add and subtract return their carry or
 * borrow, which the modular add, subtract and halving steps use to fold the modulus back in.
 * Montgomery multiplication underlies squaring, exponentiation and the Montgomery-domain inverse,
 * and all of these take the odd modulus and its word constant. bigNumGetInv finds an inverse by
 * binary extended Euclid instead. Most operations write their result into the receiver, and
 * getBigNumLastRes does a final single subtraction of the modulus.
 */
package cn.edu.norrinor.crypto.sm9.basic;

import java.security.SecureRandom;

public class BigNum {

	/**
	 * Each entry holds one 32-bit word in its low half; the carry logic relies on the upper 32
	 * bits being zero, so word sums stay below 2^33.
	 */
	public long[] big = new long[8];
	
	public BigNum( ) 
	{
		int i = 0;
		for( i=0; i<8; i++)
			this.big[i] = 0x00;
	}
	
	public void bigNumPrint( )
	{
		int i = 0;
		for( i=7; i>=0; i-- )
			System.out.printf( "%08X", this.big[i] );
		System.out.println();
	}
	
	public  void bigNumReset( )
	{
		int i = 0;
		for( i=0; i<8; i++ )
			this.big[i] = 0x00;
	
	}

	/**
	 * Requires bn to have at least eight entries; only the low 32 bits of each are kept.
	 */
	public void setBigNumValue( long[] bn )
	{
		int i = 0;
		for( i=0; i<8; i++ )
			this.big[i] = (bn[i]&0xFFFFFFFFL);
	}
	
	/**
	 * Copies the words out and returns 1, or returns 0 and leaves bn_value untouched when it has
	 * fewer than eight slots.
	 */
	public int getBigNumValue( long[] bn_value)
	{
		int i = 0;
		int len = 0;
		
		len = bn_value.length;
		if( len < 8 )
			return 0x00;
		else
		{		
			for( i=0; i<8; i++ )
				bn_value[i] = this.big[i];
		}
		return 0x01;
	}
	
	public void bigNumAssign( BigNum bn )
	{
		int i = 0;
		for( i=0; i<8; i++)
			this.big[i] = bn.big[i];
	}
	
	public boolean bigNumIsZero( )
	{
		int i = 0;
		for( i=0; i<8; i++ )
		{
			if( this.big[i] != 0 )
				return false;
		}
		return true;
	}
	
	public boolean bigNumIsOne( )
	{
		int i = 0;
		if( this.big[0] != 1 )
			return false;
		else
			for( i=1; i<8; i++)
				if( this.big[i] != 0 )
					return false;
		return true;
	}
	
	/**
	 * Returns 1 for even and 0 for odd, the reverse of what bigNumIsOdd returns.
	 */
	public int bigNumIsEven( )
	{
		if( (this.big[0]&0x1) != 0 )
			return 0x00;
		else
			return 0x01;
	}
	
	public int bigNumIsOdd( )
	{
		return (int)(this.big[0]&0x1);
	}
	
	public boolean bigNumEquals( BigNum big2 )
	{
		for( int i=0; i<8; i++ )
		{
			if( this.big[i] != big2.big[i] )
				return false;
		}
		return true;
	}
	
	/**
	 * Returns 1 only when this is strictly greater; equal and smaller both give 0.
	 */
	public int bigNumCompareTo( BigNum bigY  )
	{
		int i = 0;
		for( i=7; i>=0; i-- )
		{
			if( this.big[i] > bigY.big[i] )
				return 0x01;
			else if( this.big[i] < bigY.big[i] )
				return 0x00;
		}
		return 0x00;
	}
	
	/**
	 * Counts the leading zeros k of the top nonzero word; e.g. with big[1]=1 as the top word, k
	 * becomes 31 and the result is 32*1+1 = 33.
	 */
	public int getBigNumBitLen()
	{
		int i = 0;
		int k = 0;
		long tmp = 0x00;
		for( i=7; i>=0; i-- )
		{
			if( this.big[i] != 0 )
				break;
		}
		
		if( i == -1 )
			return 0x00;
		else
		{
			tmp =  this.big[i];
			k = 0;
			while( ( tmp & 0xFFFFFFFF80000000l ) == 0 )
			{
				tmp <<= 1;
				k++;
			}
			
			return ( 32*i+(32-k) );
		}
	}
	
	public int getBigNumWordLen(  )
	{
		int i = 0;
		for( i=7; i>=0; i-- )
			if( this.big[i] != 0 )
				return ( i + 1 );
		return 0x00;
		
	}
	
	/**
	 * Writes the word count to len[0] and the bit length to len[1], so len needs two slots; both
	 * are 0 for a zero value.
	 */
	public void getBigNumLen( long[] len )
	{
		int i = 0;
		int j = 0;
		long tmp;
		len[0] = 0x00;
		for( i=7; i>=0; i-- )
			if( this.big[i] != 0 )
				break;
		if( i != -1 )
		{
			j = 0;
			tmp =  this.big[i];
			while( ( tmp & 0xFFFFFFFF80000000l) == 0 )
			{
				tmp <<= 1;
				j++;
			}
			len[0] = i + 1;
			len[1] = (i<<5)+(32-j);
		}
		else
		{
			len[0] = 0;
			len[1] = 0x00;
		}
			
	}

	
	/**
	 * Moves bit 0 of each higher word into bit 31 of the word below, and the top bit becomes 0.
	 */
	public void bigNumShiftRightOneBit()
	{
		int i = 0;
		for ( i = 0; i < 7; i++)
			this.big[i] = (((this.big[i]>>1)&0xFFFFFFFFl) | ((this.big[i + 1]<<31)&0xFFFFFFFFl));
		this.big[i] = (this.big[i]>>1)&0xFFFFFFFFl;return;
	}
	
	/**
	 * Returns 0x80000000, not 1, when a set bit is pushed out of the top word, otherwise 0.
	 */
	public long bigNumShiftLeftOneBit()
	{
		int i = 0;
		long tmp;
		tmp = ((this.big[7]&0xFFFFFFFFL)&0xFFFFFFFF80000000L);
		for (i = 7; i > 0; i--)
			this.big[i] = (((this.big[i]<<1)&0xFFFFFFFFl) | ((this.big[i - 1]>>31)&0xFFFFFFFFl));
		this.big[0] = (this.big[0]<<1)&0xFFFFFFFFl;
		return (tmp&0xFFFFFFFFl);
	}
	
	/**
	 * Reads both inputs at index i before writing it, so this may alias either one; returns the
	 * final carry, 0 or 1.
	 */
	public int bigNumAdd( BigNum bigX, BigNum bigY )
	{
		int i = 0;
		long carry = 0;
		for( i=0; i<8; i++ )
		{
			carry = ( bigX.big[i] + bigY.big[i] +carry );
			this.big[i] = ( carry&0xFFFFFFFFL );
			carry >>= 32;
		}
		return (int)carry;
	
	}
	
	public int bigNumSub( BigNum bigX, BigNum bigY )
	{
			int i = 0;
			long borrow = 0;
			for( i=0; i<8; i++ )
			{
				// An arithmetic shift leaves borrow at -1 after a negative word difference, and
				// that -1 flows into the next word; the return value is therefore 0 or -1.
				borrow = bigX.big[i] - bigY.big[i] + borrow;
				this.big[i] = ( borrow&0xFFFFFFFFL );
				borrow >>= 32;
			}
			return (int)(borrow&0xFFFFFFFFL);
	}
	
	public void bigNumModAdd( BigNum big_X, BigNum big_Y, BigNum big_Module )
	{
		int c = 0;
		c = this.bigNumAdd( big_X, big_Y);
		if( c == 0)
			return;
		// Only an overflow past 2^256 triggers reduction: the true sum is then 2^256+r, so the
		// modulus is subtracted until a borrow cancels that lost carry. A sum that fits in 256
		// bits but is at or above the modulus is left unchanged.
		do
		{
			c = this.bigNumSub( this, big_Module ) ;
		}while( c == 0 );
	}
	
	public void bigNumModSub( BigNum big_X, BigNum big_Y, BigNum big_Module )
	{
		int c = 0;
		c = this.bigNumSub( big_X, big_Y );
		if( c == 0)
			return ;
		// A borrow means the result wrapped to r+2^256, so the modulus is added until a carry
		// comes out.
		do
		{
			c = this.bigNumAdd( this,big_Module );
		}while( c == 0);
	}
	
	/**
	 * Keeps A*a ≡ u and C*a ≡ v mod module, starting from u=a and v=module. Returns 1 with this
	 * set to C when v ends at 1, otherwise 0, for example when a is zero. Halving needs an odd
	 * modulus.
	 */
	public int bigNumGetInv( BigNum big_A, BigNum module )
	{
		BigNum u = new BigNum();
		BigNum v = new BigNum();
		BigNum A = new BigNum();
		BigNum C = new BigNum();
		A.big[0] = 0x01;
		u.bigNumAssign( big_A );
		v.bigNumAssign( module );
		long carry = 0;
		while( !u.bigNumIsZero() )
		{
			while( u.bigNumIsOdd()!= 1 )
			{
				carry = 0x00;
				u.bigNumShiftRightOneBit(); 
				// Halves A mod module: an odd A first gets the modulus added so it divides evenly,
				// and the carry out of that add goes back into bit 255 after the shift.
				if( A.bigNumIsOdd() == 1 )
					carry = A.bigNumAdd( A, module);
				A.bigNumShiftRightOneBit();
				if( carry == 1 )
					A.big[7] |= 0x80000000l;
			}
			while( v.bigNumIsOdd() != 1 )
			{
				carry = 0x00;
				v.bigNumShiftRightOneBit();
				if( C.bigNumIsOdd() == 1 )
					carry = C.bigNumAdd( C, module );
				C.bigNumShiftRightOneBit();
				if( carry == 1 )
					C.big[7] |= 0x80000000l;
			}
			// Equal u and v take the else branch, which drives u to zero and ends the loop with v
			// holding the gcd.
			if( v.bigNumCompareTo( u ) == 1 )
			{
				v.bigNumSub( v, u );
				C.bigNumModSub( C, A, module );
			}
			else 
			{
				u.bigNumSub( u, v );
				A.bigNumModSub( A, C, module );
			}
		}
		if( v.bigNumIsOne() != true )
			return 0x00;
		else
			this.bigNumAssign(C);
		return 0x01;
	}

	/**
	 * Montgomery product leaving X*Y*2^-256 mod the odd modulus, one word of Y per pass;
	 * ModuleConst must make D[0]+U*q[0] vanish mod 2^32 so the low word can be dropped.
	 */
	public void bigNumModMulMont( BigNum big_X, BigNum big_Y, BigNum big_Module, long ModuleConst )
	{
		// D accumulates across all eight passes; D[8] and D[9] hold overflow above the low eight
		// words.
		long[] D = new long[10];
		BigNum d = new BigNum();
		for( int i=0; i< 8; i++ )
		{
			long carry = 0;
			int j;
			for( j=0;j<8; j++ )
			{
				// The 32x32 product plus two words can reach 2^64-1 and wrap the signed long, but
				// the low 64 bits are exact, and masking after the arithmetic shift recovers the
				// true high word.
				carry = ( D[j] + big_X.big[j]*big_Y.big[i] + carry );
				D[j] = ( carry&0xFFFFFFFFl );
				carry = (carry>>32)&0xFFFFFFFFl;// Put carry in
			}
			carry = D[8] + carry; // Additional carry
			D[8] = carry & 0xFFFFFFFFL; // Lsw
			D[9] = (carry >> 32) & 0xFFFFFFFFL;  // Msw
			carry = D[0] * ModuleConst;// U = D[0] * ModuleConst mod 2^32
			long U = carry & 0xffffffffl;
			carry = D[0] + U * big_Module.big[0]; // a*x ^ 0 + U*q ^ 0 == 0
			carry = ( carry>>32 )& 0xFFFFFFFFl; // Put carry out
			for( j=1;j<8;j++ )
			{
				carry = (D[j] + U * big_Module.big[j] + carry); // a^j+U.q^j + carry
				D[j-1] = carry & 0xFFFFFFFFL;
				carry = ( carry>>32 )& 0xFFFFFFFFl;//Put carry out
			}
			carry = D[8] + carry;//Additional carry
			D[7] = carry&0xFFFFFFFFL;
			D[8] = D[9] + ( (carry>>32)&0xFFFFFFFFL );
		}
		// The result is built in the local D and copied out only here, so this may be the same
		// object as big_X or big_Y. A nonzero D[8] means the value reached 2^256, and one
		// subtraction of the modulus brings it back into 256 bits.
		d.setBigNumValue( D );
		if( D[8] == 0)
			this.bigNumAssign(d);
		else
			this.bigNumSub( d, big_Module );
		return;
	}
	
	public void bigNumModSquMont( BigNum big_X, BigNum big_Module, long ModuleConst )
	{
		this.bigNumModMulMont( big_X, big_X, big_Module, ModuleConst);
		return;
	}

	public void  getBigNumInvMont( BigNum big_X, BigNum big_Module, long ModuleConst, BigNum big_rr)
	{
		/*
			功能：大数求逆
			输入： 大数a，模p
			输出： a^(-1) mod p
		*/
		//本算法实际上使用了模运算的Montgomery实现技术
		//下标从最低字开始，最低字放在低地址
		long [] u = new long[9];
		BigNum BN_u=new BigNum();
		BigNum BN_v=new BigNum();
		BigNum BN_s=new BigNum();
		BigNum BN_a=new BigNum();
		BigNum BN_ainv=new BigNum();
		int int_k=0;
		int int_m=0;
		int int_i=0;
		int int_flag=0;
		int int_j=0;
		long int_cofainv=0;
		
		int_m=256;
		BN_a.bigNumAssign(big_X);
		BN_u.bigNumAssign(big_Module);
		BN_v.bigNumAssign(BN_a);
		BN_s.big[0]=1;        //给BN_s赋初始值1

		while(!BN_v.bigNumIsZero())
		{
			// Each iteration halves u or v once and doubles s or ainv to match, so int_k records
			// how many factors of two were introduced.
			if((BN_u.big[0]&1)==0)
			{
				BN_u.bigNumShiftRightOneBit();
				BN_s.bigNumShiftLeftOneBit();
			}
			else if((BN_v.big[0]&1)==0)
			{
				BN_v.bigNumShiftRightOneBit();
				BN_ainv.bigNumShiftLeftOneBit();			
			}
			else if(	BN_u.bigNumCompareTo(BN_v)==1	)
			{
				BN_u.bigNumSub(BN_u, BN_v);
				BN_u.bigNumShiftRightOneBit();
				BN_ainv.bigNumAdd(BN_ainv, BN_s);
				BN_s.bigNumShiftLeftOneBit();
			}
			else if(BN_u.bigNumCompareTo(BN_v)!=1)
			{
				BN_v.bigNumSub(BN_v, BN_u);
				BN_v.bigNumShiftRightOneBit();
				BN_s.bigNumAdd(BN_s, BN_ainv);
				// Keeps the bit pushed out of ainv's top word by this shift, 0x80000000 or 0, for
				// the reduction test after the loop.
				int_cofainv = BN_ainv.bigNumShiftLeftOneBit();
				int_cofainv = int_cofainv&0xffffffffl;
			}
			else
			{}
			int_k=int_k+1;											
		}
   
    //step8 : reduce ainv when it is not below the modulus or the last shift overflowed
		int_flag=big_Module.bigNumCompareTo(BN_ainv)^1;
    if((int_cofainv|int_flag)!=0)
    	BN_ainv.bigNumSub(BN_ainv, big_Module);
    	//step8 : ryinv:=BN_sub(big_P, ryinv);
    BN_ainv.bigNumSub(big_Module, BN_ainv);
	//Step9 :  if (k<=m) then Ryinv:=BN_MontMul(Ryinv,rr); k:=k+m;
		if(int_k<=int_m)
		{
			// Multiplying by big_rr in Montgomery form scales ainv by rr*2^-256 and adds m to k,
			// which keeps 2m-k below 256 for the power built next.
			BN_ainv.bigNumModMulMont(BN_ainv, big_rr, big_Module, ModuleConst);
			int_k=int_k+int_m;	
		}
		
	//Step10:  BN_init(BN_u,0); //将BN_u初始化为0，即所有位均为零
   for(int_i=0;int_i<8;int_i++)
   	BN_u.big[int_i]=0;

	//Step11: n:=(2*m-k) div w;  u[n]:=1;    //对BN_u赋值为2^(2*m-k)
   int_j=(2*int_m-int_k)/32;
   
   // Builds u = 2^(2m-k): word j=(2m-k)/32 is set to 1 and shifted (2m-k)%32 times; e.g. k=300
   // gives 212, so word 6 becomes 2^20.
   BN_u.getBigNumValue(u);
   u[int_j]=1;
   
   for(int_i=0;int_i<(2*int_m-int_k)%32;int_i++)
   	{u[int_j]=u[int_j]<<1;u[int_j]=u[int_j]&0xffffffffl;}
   BN_u.setBigNumValue(u);  
            
	//Step12: result := MontMul(Ryinv, BN_u)
   this.bigNumModMulMont(BN_ainv, BN_u, big_Module, ModuleConst);

   return;
	}

	public void bigNumModExp( BigNum bigX, BigNum bigE, BigNum bigModule,long ModuleConst )
	{
		int bitlen=0;
		int i=0;
		long check=0;
		long[] flag ={ 0x01, 0x02, 0x04, 0x08, 
			0x010, 0x020, 0x040, 0x080,
			0x0100, 0x0200, 0x0400, 0x0800, 
			0x01000, 0x02000, 0x04000, 0x08000,  
			0x010000, 0x020000, 0x040000, 0x080000,
			0x0100000, 0x0200000, 0x0400000, 0x0800000,
			0x01000000, 0x02000000, 0x04000000, 0x08000000,
			0x010000000, 0x020000000, 0x040000000, 0x080000000L};
		
		// Left-to-right square-and-multiply over the bits below the top one, whose power the copy
		// of bigX supplies. For example, e=5 (101b): squaring gives X^2, bit 1 is 0, squaring
		// gives X^4, and bit 0 multiplies it to X^5.
		bitlen = bigE.getBigNumBitLen();
		if( bitlen != 0)
		{
			this.bigNumAssign( bigX);
			for(i= bitlen-2; i >= 0; i--)
			{
				this.bigNumModSquMont( this, bigModule, ModuleConst);
				check = (bigE.big[i/32])&flag[i%32];
				if( check != 0 )
					this.bigNumModMulMont( this, bigX, bigModule, ModuleConst);
			}
		}
		else
		{
			// A zero exponent yields the plain integer 1 rather than its Montgomery form.
			this.bigNumReset();
			this.big[0]=1;
		}
		
	}

	/**
	 * Each word keeps the low 32 bits of a SecureRandom long, giving a value in 0..2^256-1 with no
	 * reduction by any modulus.
	 */
	public void getBigNumRandom()
	{
		int i = 0;
		SecureRandom random = new SecureRandom();
		
		for(i=0; i<8; i++)
			this.big[i] = random.nextLong()&0xFFFFFFFFL;
	}
	/**
	 * Subtracts the modulus once only when this is strictly greater, because bigNumCompareTo gives
	 * 0 for equality; a value equal to the modulus is left unchanged.
	 */
	public void getBigNumLastRes(BigNum big_Module )
	{
		if( this.bigNumCompareTo( big_Module )== 0x01 )
			this.bigNumSub( this, big_Module );
	}
}
